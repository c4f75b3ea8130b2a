/*
 * Reads only the first item of the primary clip, converting non-text items such as URIs or intents
 * to text with coerceToText.
 */
package com.fenrelia.handlers.sys0100;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.fenrelia.handlers.H0000;

/**
 * The clipboard's text, or the empty string when it holds none.
 */
public class GetClipBoard_0109 extends H0000 {

    @Override
    protected String tick(String data) {
        ClipboardManager manager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        // No clip, or one with no items, gives "" rather than an error.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        return clip.getItemAt(0).coerceToText(getContext()).toString();
    }
}
