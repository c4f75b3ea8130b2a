/*
 * Enumerates tracked event types, each carrying an id, a name and a description.
 */
package com.prinoren.core.common.constant

enum class TrackEventType( var eventId: String, var eventName:String, var eventDescription: String){

    AD_EVENT("10001", "adEvent","记录广告事件")

}
