/*
 * Builds parallel arrays of button labels and click listeners from the payload and hands them to
 * HubUtils.showDialog, which maps them to dialog buttons by position; success is returned before
 * any press.
 */
package com.fenrelia.handlers.sys0100;

import android.content.DialogInterface;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows a dialog from {"title":"","message":"","buttons":["OK","Cancel"]}; the index of the
 * pressed button comes back by callback.
 */
public class ShowConfirm_0101 extends H0000 {

    @Override
    protected String tick(String data) {
        JSONObject json = str2Json(data);
        if (json == null) {
            return error();
        }
        // A missing buttons array becomes an empty one, and a non-string entry is read as its
        // string form by optString.
        JSONArray array = getJArray(json, "buttons", new JSONArray());
        String[] buttons = new String[array.length()];
        DialogInterface.OnClickListener[] listeners = new DialogInterface.OnClickListener[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = array.optString(i);
            // The index is copied each time round so every lambda captures its own position; for
            // example, pressing the second button calls back "1".
            final int index = i;
            listeners[i] = (dialog, which) -> callback(index + "");
        }
        KYPlatform.hub().showDialog(getJValue(json, "title", ""),
                getJValue(json, "message", ""), buttons, listeners);
        return success();
    }
}
