package com.torbedor.we.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.plugin.PluginRely;

public class FixRatioRoundImageView extends FixRatioImageView
{
    private PaintFlagsDrawFilter drawFilter;
    private boolean roundTopLeft;
    private boolean roundTopRight;
    private boolean roundBottomLeft;
    private boolean roundBottomRight;

    private Paint paint;
    private BitmapShader shader;
    private Matrix matrix;

    private float radius;
    private RectF bounds;
    private Bitmap bitmap;

    public FixRatioRoundImageView(Context context)
    {
        super(context);
        init();
    }

    public FixRatioRoundImageView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        matrix = new Matrix();
        bounds = new RectF();
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public FixRatioRoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        canvas.setDrawFilter(drawFilter);

        if (bitmap == null)
        {
            return;
        }

        if (shader == null || bounds.width() != getMeasuredWidth() || bounds.height() != getMeasuredHeight())
        {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
            // Scale is necessary and it only occurs here.
            float heightScale = getMeasuredHeight() / (float) bitmap.getHeight();
            float widthScale = getMeasuredWidth() / (float) bitmap.getWidth();
            matrix.setScale(widthScale, heightScale);
            matrix.preTranslate(bounds.left, bounds.top);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
        }

        canvas.drawRoundRect(bounds, radius, radius, paint);

        if (!roundTopLeft)
        {
            canvas.drawRect(0, 0, radius, radius, paint);
        }

        if (!roundTopRight)
        {
            canvas.drawRect(bounds.right - radius, 0, bounds.right, radius, paint);
        }

        if (!roundBottomLeft)
        {
            canvas.drawRect(0, bounds.bottom - radius, radius, bounds.bottom, paint);
        }

        if (!roundBottomRight)
        {
            canvas.drawRect(bounds.right - radius, bounds.bottom - radius, bounds.right, bounds.bottom, paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        bitmap = bm;

        // Force the shader to be rebuilt on the next draw.
        shader = null;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId)
    {
        Bitmap bm = VolleyLoader.getInstance().get(PluginRely.getAppContext(), resId);
        if (bm != null)
        {
            bitmap = bm;
        }

        // Force the shader to be rebuilt on the next draw.
        shader = null;
        super.setImageResource(resId);
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
        this.roundTopLeft = true;
        this.roundTopRight = true;
        this.roundBottomLeft = true;
        this.roundBottomRight = true;
        postInvalidate();
    }

    public void setRadius(float radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight)
    {
        this.radius = radius;
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
        postInvalidate();
    }
}
