package com.fenrelia.handlers.sys0100;

import com.fenrelia.KYPlatform;
import com.fenrelia.handlers.H0000;

/**
 * "true" when every permission of the payload ("A|B") is granted.
 */
public class CheckPermission_0116 extends H0000 {

    @Override
    protected String tick(String data) {
        if (!notNullOrEmpty(data)) {
            return error();
        }
        // The pipe is escaped because split takes a regex, so "A|B" gives [A, B].
        return checkResult(KYPlatform.permission().checkPermission(data.split("\\|")));
    }
}
