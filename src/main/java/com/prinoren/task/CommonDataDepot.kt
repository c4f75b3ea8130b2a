package com.prinoren.task

import androidx.lifecycle.MutableLiveData
import com.prinoren.task.bean.RoleInfo
import com.prinoren.task.bean.response.LoginResult
import com.prinoren.task.bean.response.ReqInitResult

/**
 * 全局共享数据
 */
object CommonDataDepot {
    // 初始化结果
    val configLiveData = MutableLiveData<ReqInitResult>()

    /**
     * The current login, or null before a login and after a failed one. A field, so that the
     * getter below is the only accessor.
     */
    @JvmField
    val loginResultLiveData = MutableLiveData<LoginResult?>()

    // 当前角色信息
    val roleInfoLiveData = MutableLiveData<RoleInfo>()

    /**
     * The same LiveData as the field; logout posts null to it, which reads as no login.
     */
    fun getLoginResultLiveData() = loginResultLiveData
}
