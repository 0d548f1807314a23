package com.torbedor.we.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.module.ad.Utils.RandomUtils;
import com.torbedor.module.ad.Utils.AdDebugUtils;

public class CTRView extends View {

    //记录外部拦截的标志
    private boolean interceptMove = false;

    private float touchX;
    private float touchY;

    private int touchSlop;

    private boolean allowFixUpCoordinate = false;

    public CTRView(Context context) {
        super(context);
        initTouchSlop();
    }

    private void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 根据需求确定是否处理触摸事件
        // 当需要处理时，滑动不传递给后续View, 直接使用
        if(interceptMove) {
            float eventX = ev.getX();
            float eventY = ev.getY();
            switch ((ev.getAction())) {
                case MotionEvent.ACTION_DOWN:
                    //记录按下时的XY位置
                    touchX = eventX;
                    touchY = eventY;
                    break;
                case MotionEvent.ACTION_MOVE:
                    return true;
                case MotionEvent.ACTION_UP:
                    //修正一下坐标:范围内随机数[+/-(touchSlop - 1)]
                    if(allowFixUpCoordinate) {
                        if (touchSlop > 1) {
                            int fixValueX = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                            touchX += fixValueX;
                            int fixValueY = RandomUtils.positiveAndNegativeRandom(touchSlop - 1);
                            touchY += fixValueY;
                            if (AdDebugUtils.isDebug()) {
                                LOG.I("广告点击处理：插页贴片",
                                        "up事件坐标随机修正：" +
                                                "\r\n获取系统的TouchSlop = " + touchSlop +
                                                "\r\n随机修正x = " + fixValueX +
                                                "\r\n随机修正y = " + fixValueY +
                                                "\r\n修正后的坐标 = （" + touchX + ", " + touchY + ")");
                            }
                        }
                    }
                    ev.setLocation(touchX, touchY);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public CTRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop();
    }

    public CTRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchSlop();
    }

    public void setAllowFixUpCoordinate(boolean allowFixUpCoordinate) {
        this.allowFixUpCoordinate = allowFixUpCoordinate;
    }

    /**
     * 外部设置是否拦截事件
     * @param interceptMove 是否拦截事件
     */
    public void setInterceptMove(boolean interceptMove) {
        this.interceptMove = interceptMove;
    }

}
