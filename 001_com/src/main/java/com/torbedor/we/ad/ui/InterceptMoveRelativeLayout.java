package com.torbedor.we.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.AdDebugUtils;
import com.torbedor.module.ad.Utils.RandomUtils;

public class InterceptMoveRelativeLayout extends RelativeLayout {

    private boolean interceptMove = false;
    private int touchSlop;

    // 是否允许下发到子视图前，尝试修改坐标
    private boolean allowFixUpCoordinate = false;

    private float touchX, touchY;

    public InterceptMoveRelativeLayout(Context context) {
        super(context);
        initTouchSlop();
    }

    public InterceptMoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public InterceptMoveRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    private void initTouchSlop() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptMove) {
            float x = ev.getX();
            float y = ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = x;
                    touchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                    // 抬起坐标对调整
                    if (allowFixUpCoordinate && touchSlop > 1) {
                        int rdX = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        touchX += rdX;
                        int rdY = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                        touchY += rdY;
                        if (AdDebugUtils.isDebug()) {
                            LOG.I("广告点击处理", "up事件坐标随机修正：\r\n获取系统的TouchSlop = " + touchSlop +
                                    "\r\n随机修正x = " + rdX +
                                    "\r\n随机修正y = " + rdY +
                                    "\r\n修正后的坐标 = （" + touchX + ", " + touchY + ")");
                        }
                    }
                    ev.setLocation(touchX, touchY);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setInterceptMove(boolean interceptMove) {
        this.interceptMove = interceptMove;
    }

    public void setAllowFixUpCoordinate(boolean allowFixUpCoordinate) {
        this.allowFixUpCoordinate = allowFixUpCoordinate;
    }
}
