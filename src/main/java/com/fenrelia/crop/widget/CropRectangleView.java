/*
 * Draws the crop overlay for a square window centred in the view, with the square's side equal to
 * the shorter of width and height. Each onDraw pass computes that square, draws rule-of-thirds
 * guide lines, masks everything outside the window with a translucent fill, and then strokes a
 * frame around the square. It also writes the inherited centre, radius and clip size fields, and
 * passes the window rectangle to the draw-complete listener if one is set.
 */
package com.fenrelia.crop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;

/**
 * 裁剪形状视图(矩形)
 */
public class CropRectangleView extends BaseCropView {

    private static final String TAG = "CropRectangleView";

    /**
     * Fill paint for the mask. Only its alpha is set, so it keeps Paint's default black colour and
     * draws as translucent black.
     */
    private Paint paint = new Paint();
    /**
     * Shared by the thin guide lines and the thicker frame, so onDraw resets its stroke width
     * before each use.
     */
    private Paint borderPaint = new Paint();

    private int clipLeftMargin = 0;
    private int clipTopMargin = 0;
    /**
     * Frame thickness in pixels. The window is inset by this amount on the left and right, and
     * half of it is the guide line width.
     */
    private int clipBorderWidth = 6;

    public CropRectangleView(Context context) {
        super(context);
    }

    public CropRectangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CropRectangleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        //设置剪裁区域-这里设置全屏
        canvas.clipRect(0, 0, w, h);

        // 1.创建一个剪切区域
        //取宽高中小的一位为直径
        int side = w < h ? w : h;
        Path path = new Path();
        // Inherited centre and radius fields are refreshed on every draw, so they follow size
        // changes.
        circleCenterPX = w / 2.0f;
        circleCenterPY  = h / 2.0f;

        // With a side of 600 and a border of 6, the radius is 297.
        radius = (side - clipBorderWidth) / 2.0f;
        // Offsets that centre a square of the shorter side: e.g. w=600, h=1000 gives top 500 - 300
        // = 200 and left 0; w=1000, h=600 gives top 0 and left 200.
        int rectTop = h / 2 - side / 2;
        int rectLeft = w / 2 - side / 2 + clipLeftMargin;
        // Only the left and right edges are inset by the border width; the top and bottom edges
        // follow the square plus clipTopMargin.
        RectF window = new RectF(
                rectLeft + clipBorderWidth/*left*/
                , rectTop + clipTopMargin/*top*/
                , rectLeft + side - clipBorderWidth/*right*/
                , side + rectTop + clipTopMargin/*bottom*/
        );
        path.addRect(window, Path.Direction.CCW);

        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Integer division gives 3 for the default border of 6.
        borderPaint.setStrokeWidth(clipBorderWidth/2);

        // Rule-of-thirds lines sit at side/3 and 2side/3 inside the square, shifted by the same
        // offsets as the window.
        canvas.drawLine(rectLeft
                , (side / 3) + rectTop + clipTopMargin
                , rectLeft + side
                , (side / 3) + rectTop + clipTopMargin
                , borderPaint);
        canvas.drawLine(rectLeft
                , (2 * side / 3) + rectTop + clipTopMargin
                , rectLeft + side
                , (2 * side / 3) + rectTop + clipTopMargin
                , borderPaint);
        canvas.drawLine(rectLeft + (side / 3)
                , rectTop + clipTopMargin
                , rectLeft + (side / 3)
                , side + rectTop + clipTopMargin
                , borderPaint);
        canvas.drawLine(rectLeft + (2 * side / 3)
                , rectTop + clipTopMargin
                , rectLeft + (2 * side / 3)
                , side + rectTop + clipTopMargin
                , borderPaint);

        //1.剪裁刚才创建的矩形区域 API26以上
        if (Build.VERSION.SDK_INT >= 26) {
            // - 操作传入的参数，剪切是剪切掉参数中相同的的区域，剩下的区域显示出来
            // - 剪切区域只适用于当前图层
            canvas.clipOutPath(path);
        } else {
            // Before API 26 an XOR clip against the current full-view clip leaves the area outside
            // the window drawable.
            canvas.clipPath(path, Region.Op.XOR);
        }

        //2.填充颜色
        // - 把画笔的不透明度设置为0x99(约60%)，用作半透明遮罩
        // - 0代表完全透明，0xFF无透明度
        paint.setAlpha(0x99);

        //3.绘制一个区域
        // - 根据整个画布大小绘制遮罩，剪切区域以外的部分会被覆盖
        canvas.drawRect(0, 0, w, h, paint);

        canvas.save();
        canvas.restore();

        // Restores full border width for the frame, which is drawn while the clip from step 1 is
        // still active.
        borderPaint.setStyle(Paint.Style.STROKE);
        //开启抗锯齿
        borderPaint.setAntiAlias(true);
        //设置画笔颜色
        borderPaint.setColor(Color.WHITE);
        //设置线宽
        borderPaint.setStrokeWidth(clipBorderWidth);
        canvas.drawRect(new RectF(rectLeft
                , rectTop + clipTopMargin
                , rectLeft + side
                , side + rectTop + clipTopMargin)
                , borderPaint);

        // Equals side minus the border width, for example 600 - 6 = 594.
        clipWidth = clipHeight = (int) (radius * 2);

        // The listener gets the window, the region left uncovered by the mask.
        if (listenerComplete != null) {
            listenerComplete.onDrawComplete(window);
        }
    }
}
