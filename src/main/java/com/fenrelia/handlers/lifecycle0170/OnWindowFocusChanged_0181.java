/*
 * Makes the host activity's window full screen, then passes msg unchanged to callback and returns
 * success. On API 28+ the window may draw into the display cutout along its short edges. On API
 * 30+ the insets controller hides the status and navigation bars. Older APIs set legacy visibility
 * flags for a stable fullscreen layout with the navigation bar hidden. Exceptions are printed, and
 * the callback still runs afterwards.
 */
package com.fenrelia.handlers.lifecycle0170;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import com.fenrelia.handlers.H0000;

/**
 * 沉浸式状态栏
 *
 * @param msg : 原样回调
 * @return success
 */
public class OnWindowFocusChanged_0181 extends H0000 {

    @Override
    protected String tick(String msg) {
        try {
            // lp is the window's attribute object; the change is applied by passing it back
            // through setAttributes below.
            final WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getActivity().getWindow().setAttributes(lp);
            if (Build.VERSION.SDK_INT >= 30) {
                WindowInsetsController controller = getActivity().getWindow().getInsetsController();
                if(controller != null) {
                    controller.hide(WindowInsets.Type.statusBars());
                    controller.hide(WindowInsets.Type.navigationBars());
                }
            }else{
                View decorView = getActivity().getWindow().getDecorView();
                int uiOptions = decorView.getWindowSystemUiVisibility();
                // Only layout-fullscreen is requested here, so the status bar itself is not hidden
                // on these APIs.
                int newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                // 仅当当前标志缺少其中的位时才重新设置
                if ((uiOptions & newUiOptions) != newUiOptions) {
                    decorView.setSystemUiVisibility(newUiOptions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        callback(msg);
        return success();
    }
}
