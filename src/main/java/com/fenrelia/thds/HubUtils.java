/*
 * Builds an AlertDialog inside runOnMain, mapping up to three labels to Android's positive,
 * negative and neutral buttons.
 */
package com.fenrelia.thds;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.fenrelia.KYPlatform;

/**
 * 对话框：在主线程弹出
 */
public class HubUtils extends BaseUtils {

    /**
     * buttons[i] 配 listeners[i]；第一个为确定键，第二个为取消键，第三个为中性键
     */
    public void showDialog(String title, String message, String[] buttons, DialogInterface.OnClickListener[] listeners) {
        KYPlatform.getInstance().runOnMain(msg -> {
            // setCancelable(false) means back presses and outside taps do not close the dialog;
            // only a button does.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false);
            // listeners must be at least as long as buttons; labels past the third are ignored.
            if (buttons.length > 0) builder.setPositiveButton(buttons[0], listeners[0]);
            if (buttons.length > 1) builder.setNegativeButton(buttons[1], listeners[1]);
            if (buttons.length > 2) builder.setNeutralButton(buttons[2], listeners[2]);
            // The builder uses the activity returned by getActivity when this callback runs, not
            // when showDialog was called.
            builder.show();
            return false;
        });
    }
}
