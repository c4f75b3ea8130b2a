/*
 * Calls sdk().exist() and then terminates the process with status 0.
 */
package com.fenrelia.handlers.sys0100;

import com.fenrelia.handlers.H0000;

public class Exit_0102 extends H0000 {

    @Override
    protected String tick(String data) {
        sdk().exist();
        System.exit(0);
        return "";
    }
}
