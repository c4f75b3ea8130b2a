package com.fenrelia.handlers.sys0100;

import android.content.Intent;

import com.fenrelia.handlers.H0000;

public class OpenSysSetting_124 extends H0000 {

    /**
     * Opens the system settings screen for the given intent action.
     */
    @Override
    protected String tick(String data) {
        Intent intent = new Intent();
        // The payload is used unchanged as the intent action, for example a settings action
        // string.
        intent.setAction(data);
        try {
            getActivity().startActivity(intent);
        } catch (Exception e) {
            // No activity handles the action (an empty or unsupported one)
            e.printStackTrace();
        }
        return null;
    }
}
