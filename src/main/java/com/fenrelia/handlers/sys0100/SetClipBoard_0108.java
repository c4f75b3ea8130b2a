/*
 * Replaces the primary clip with the payload as plain text and returns success whenever no
 * exception is thrown.
 */
package com.fenrelia.handlers.sys0100;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenrelia.handlers.H0000;

/**
 * Puts the payload on the clipboard as plain text.
 */
public class SetClipBoard_0108 extends H0000 {

    @Override
    protected String tick(String data) {
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; readers such as GetClipBoard_0109 see just the payload.
        manager.setPrimaryClip(ClipData.newPlainText("text", data));
        return success();
    }
}
