/*
 * Payment result codes with user-facing messages; FINISH means only that the client flow is done,
 * and the server notification decides the real outcome.
 */
package com.prinoren.core.common.constant

enum class PayStatusCode (val code:Int,
        val des:String){

    FINISH(10100,"Payment process has been completed, but payment results should be based on server notification."),

    // 创建订单失败
    CREATEORDERFAIL(10403,"Failed to create order!"),

    UNSUPPORT(10404,"Client does not support store payment!"),
    /**
     * This message holds a %s specifier, so it needs one format argument before it is shown.
     */
    NOPRODUCT(10405,"%s does not exist!"),

    NOPRODUCTINSTORE(10407,"The product cannot be found in the store!"),
    PRODUCTOWNED(10408,"The order is being processed. Please try again later!"),
    // 商店未连接上
    NOTCONNECT(10500,"Not connected to the app store yet!"),

    /**
     * Uses 438, outside the 10xxx range that the other payment codes use.
     */
    NEEDBIND(438,"Guest account cannot purchase goods "),

    NULL(-1,"Initialization state");

}
