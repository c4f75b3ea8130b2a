/*
 * Draws a translucent mask over everything outside a centred circle, outlines the circle in white,
 * and reports the circle's bounding square to listenerComplete after each draw. The protected
 * geometry fields are recomputed from the view size on every draw.
 */
package com.fenrelia.crop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪形状视图(圆形)，也是其他形状的基类：半透明遮罩盖住窗口以外的部分
 */
public class BaseCropView extends View {

    /**
     * Called at the end of every draw, so receivers must accept repeated reports.
     */
    public interface OnDrawCompleteListener {
        /**
         * @param rect 裁剪窗口在视图中的位置
         */
        void onDrawComplete(RectF rect);
    }

    /**
     * Null means draws happen without any report.
     */
    public OnDrawCompleteListener listenerComplete;

    /**
     * Set during onDraw from the current view size; they stay 0 before the first draw.
     */
    protected float radius;
    protected float circleCenterPX;
    protected float circleCenterPY;
    protected int clipWidth;
    protected int clipHeight;

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stroke width in pixels; the radius subtracts it so the stroke, centred on the circle, stays
     * inside the view: a 1080-wide view gives radius (1080 - 6) / 2 = 537, and the stroke reaches
     * 540.
     */
    private final int borderWidth = 6;

    public BaseCropView(Context context) {
        super(context);
    }

    public BaseCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Subclasses draw their own window after calling super.
        if (getClass() != BaseCropView.class) return;

        int w = getWidth();
        int h = getHeight();
        circleCenterPX = w / 2.0f;
        circleCenterPY = h / 2.0f;
        radius = (Math.min(w, h) - borderWidth) / 2.0f;

        // The view less the circle: with EVEN_ODD only the part outside the circle is filled.
        Path path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, w, h, Path.Direction.CW);
        path.addCircle(circleCenterPX, circleCenterPY, radius, Path.Direction.CW);
        // maskPaint keeps Paint's default black, so the outside is darkened with alpha 0x99 (153
        // of 255).
        maskPaint.setAlpha(0x99);
        canvas.drawPath(path, maskPaint);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(borderWidth);
        canvas.drawCircle(circleCenterPX, circleCenterPY, radius, borderPaint);

        // The diameter truncated to whole pixels: radius 537 gives 1074.
        clipWidth = clipHeight = (int) (radius * 2);
        if (listenerComplete != null) {
            // The window reported is the circle's bounding square (x from 3 to 1077 for a
            // 1080-wide view), so the saved crop is square and the circle is only drawn.
            listenerComplete.onDrawComplete(new RectF(circleCenterPX - radius, circleCenterPY - radius,
                    circleCenterPX + radius, circleCenterPY + radius));
        }
    }
}
