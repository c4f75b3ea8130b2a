/*
 * Reports the display's full size in pixels, with its density scale and dpi, as one JSON object.
 */
package com.fenrelia.handlers.sys0100;

import android.util.DisplayMetrics;

import com.fenrelia.handlers.H0000;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's size and density: {"width":0,"height":0,"density":0.0,"densityDpi":0}
 */
public class ScreenInfo_0107 extends H0000 {

    @Override
    protected String tick(String data) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the area under system bars that getMetrics leaves out; width and
        // height follow the current rotation, so they swap when the screen turns.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        JSONObject json = new JSONObject();
        try {
            json.put("width", metrics.widthPixels);
            json.put("height", metrics.heightPixels);
            json.put("density", metrics.density);
            json.put("densityDpi", metrics.densityDpi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put failed, the fields written before it are still returned.
        return json.toString();
    }
}
