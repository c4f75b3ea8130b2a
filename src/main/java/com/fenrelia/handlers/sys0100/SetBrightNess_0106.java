package com.fenrelia.handlers.sys0100;

/**
 * Sets this window's brightness from 0 to 255, the scale BrightNess_0008 reports.
 */
public class SetBrightNess_0106 extends BrightnessApplicationSet_0119 {

    @Override
    protected String tick(String data) {
        try {
            // Maps 0–255 onto 0–1, so 128 becomes about 0.502; a null, blank or non-numeric
            // payload gives error.
            return super.tick(Integer.parseInt(data.trim()) / 255f + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return error();
    }
}
