package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.H0000;

/**
 * Hands the back press to the channel adapter; "true" when the adapter consumed it.
 */
public class PressBack_0103 extends H0000 {

    @Override
    protected String tick(String data) {
        // Boolean.TRUE.equals treats a null reply as not consumed.
        return checkResult(Boolean.TRUE.equals(sdk().PressBack(data)));
    }
}
