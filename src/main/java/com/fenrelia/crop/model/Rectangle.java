package com.fenrelia.crop.model;

/**
 * 切割区域(像素)：左上角与宽高
 */
public class Rectangle {
    public final int left;
    public final int top;
    public final int width;
    public final int height;

    /**
     * Built only through buildRectangle.
     */
    private Rectangle(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Values are taken as given. One that leaves the bitmap fails later, in CropUtils.split.
     */
    public static Rectangle buildRectangle(int left, int top, int width, int height) {
        return new Rectangle(left, top, width, height);
    }

    /**
     * Rounds the edges rather than the sizes, so pieces cut at the same point meet without a gap or
     * overlap: left 300.4 and width 700.2 give left 300 and width 1001 - 300 = 701.
     */
    public static Rectangle buildRectangle(double left, double top, double width, double height) {
        int l = (int) Math.round(left);
        int t = (int) Math.round(top);
        return new Rectangle(l, t, (int) Math.round(left + width) - l, (int) Math.round(top + height) - t);
    }
}
