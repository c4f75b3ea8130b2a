package com.fenrelia.thds.display;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * The display's size and its cutout (notch).
 */
public class DisplayInfoUtils {

    public interface NotchParamsListener {
        /**
         * @param notchParams the cutout's safe insets in pixels: [top, bottom, left, right]
         */
        void onNotchParams(int[] notchParams);
    }

    /**
     * Hands the listener the cutout's insets, all 0 when the display has none or the system is
     * older than Android P.
     */
    public static void notchsupport(Activity activity, NotchParamsListener listener) {
        // All four stay 0 when no cutout is found, so the listener always gets an array of four
        // values.
        int[] notchParams = new int[4];
        DisplayCutout cutout = null;
        // From Q the display reports its cutout directly. On P it comes from the decor view's
        // insets, which are null until the view is attached to a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets == null ? null : insets.getDisplayCutout();
        }
        if (cutout != null) {
            notchParams = new int[]{cutout.getSafeInsetTop(), cutout.getSafeInsetBottom(),
                    cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()};
        }
        listener.onNotchParams(notchParams);
    }

    /**
     * @return the display's full size in pixels: [width, height]
     */
    public static int[] getDisplaySize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize counts the system bars too, unlike getSize.
        display.getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
