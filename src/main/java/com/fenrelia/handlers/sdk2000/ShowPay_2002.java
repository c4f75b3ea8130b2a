/*
 * Returns the adapter's showPay reply for the payload unchanged as the result.
 */
package com.fenrelia.handlers.sdk2000;

import com.fenrelia.handlers.H0000;

/**
 * 支付：交给渠道适配器的 showPay
 */
public class ShowPay_2002 extends H0000 {

    @Override
    protected String tick(String data) {
        return sdk().showPay(data);
    }
}
