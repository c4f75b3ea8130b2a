/*
 * Asks KYPlatform whether the given number is supported; input that does not parse as an int, null
 * or blank included, gives error().
 */
package com.fenrelia.handlers;

import com.fenrelia.KYPlatform;

/**
 * 是否支持某编号：处理器表中有，或渠道适配器支持
 *
 * @param msg 编号，如 2000
 * @return true / false
 */
public class Support_10000 extends H0000 {

    @Override
    protected String tick(String msg) {
        try {
            // Trimming lets " 2000 " parse as 2000.
            return checkResult(KYPlatform.getInstance().isSupport(Integer.parseInt(msg.trim())));
        } catch (Exception e) {
            return error();
        }
    }
}
