/*
 * Returns the adapter's callInit reply for the payload unchanged as this handler's result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 初始化：交给渠道适配器的 callInit
 */
public class InitGame_2000 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().callInit(data);
    }
}
