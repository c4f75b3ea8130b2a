/*
 * Shared result codes with messages; 200 means success, and the 107xx and 104xx ranges mark
 * cancel/timeout and request failures.
 */
package com.prinoren.core.common.constant

import com.prinoren.core.common.util.ResourceUtil

/**
 * description : Common status code enum
 *
 */
enum class CommonStatusCode(val code:Int,
                           val des:String){

    SUCCESS(200,"Successful!"),
    CANCEL(10700,"Canceled!"),
    TIMEOUT(10701,"Timeout!"),
    FAIL_SIGNATURE_ERROR(10401,"The server is out of business, please try again later!"),
    /**
     * This message comes from a string resource, looked up once when the enum is first
     * initialized.
     */
    FAIL_NORESPONE(10402,ResourceUtil.findStringByName("tips_request_failed")),
    FAIL_NOTLOGGED(10403,"Not logged in yet!"),
    NULL(-1,"");

}
