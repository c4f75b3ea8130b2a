package com.prinoren.appevents.constant

import com.prinoren.adjust.AdjustPresenter

object AppEventsConfig
{
    // Name of the Adjust registration event, mapped to its token through getAdjustEventToken.
    const val ev_registration       = "registration"    // Adjust 注册事件，对应adjust 平台上已创建好的事件名与事件离统计标识
    const val ev_iap_yzc            = "iap_yzc"         // IAP 上报衣装币充值total
    const val ev_iap_yzc_order      = "iap_yzc_order"   // IAP 上报衣装币充值订单次数
    const val ev_iap_lpm            = "iap_lpm"         // IAP 包月充值total
    const val ev_iap_users          = "iap_users"       // IAP 包月充值用户数（逻辑去重）
    const val ev_iap_events         = "iap_events"      // IAP 充值次数

    const val ev_guestLogin         = "guest_login"                                 // guest 登录
    // For example, day 3 gives "day3_login".
    fun buildNDaysLoginEventName(day:Int) = "day${day}_login"  // 构建后续登录统计事件名称

    // 将事件名字转换成Adjust 上对应的统计离统计代码
    fun getAdjustEventToken( eventName:String):String? = AdjustPresenter.instance.getAdjustToken(eventName)
}
