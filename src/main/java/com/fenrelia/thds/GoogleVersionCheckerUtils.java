package com.fenrelia.thds;

import android.os.AsyncTask;

import com.fenrelia.KYPlatform;

/**
 * Reads the version name of the Google Play services installed on the device, or the empty string
 * when there is none.
 */
public class GoogleVersionCheckerUtils extends AsyncTask<String, Void, String> {

    private static final String GMS_PACKAGE = "com.google.android.gms";

    @Override
    protected String doInBackground(String... params) {
        try {
            // A missing package throws, and the catch turns that into the empty string.
            return KYPlatform.getInstance().getContext().getPackageManager()
                    .getPackageInfo(GMS_PACKAGE, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
