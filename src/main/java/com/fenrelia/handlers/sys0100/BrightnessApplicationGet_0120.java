package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.H0000;

/**
 * This window's own brightness, 0 to 1, or -1.0 while it follows the system's setting.
 */
public class BrightnessApplicationGet_0120 extends H0000 {

    @Override
    protected String tick(String data) {
        // Joining with "" gives text such as "0.5" or "-1.0".
        return getActivity().getWindow().getAttributes().screenBrightness + "";
    }
}
