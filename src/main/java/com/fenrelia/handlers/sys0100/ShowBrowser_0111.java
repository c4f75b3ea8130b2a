/*
 * Sends an ACTION_VIEW intent for the payload URI to whichever app handles it.
 */
package com.fenrelia.handlers.sys0100;

import android.content.Intent;
import android.net.Uri;

import com.fenrelia.handlers.H0000;

/**
 * Opens the payload's address outside the game, in the device's browser.
 */
public class ShowBrowser_0111 extends H0000 {

    @Override
    protected String tick(String data) {
        // A null or empty payload is rejected before an intent is built.
        if (!notNullOrEmpty(data)) {
            return error();
        }
        try {
            // When no app can handle the URI, startActivity throws and the catch turns that into
            // an error.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data)));
        } catch (Exception e) {
            e.printStackTrace();
            return error();
        }
        return success();
    }
}
