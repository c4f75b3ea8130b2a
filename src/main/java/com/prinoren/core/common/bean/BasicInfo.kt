/*
 * Gathers device, app, locale and stored identifier data into one process-wide BasicInfo that is
 * built lazily from the application context. The constructor fills fixed values once, from
 * resources, Build properties, package info and screen metrics, and also reads SharedPreferences
 * for IDs and the A/B flag. Every read of instance then refreshes network type, language and
 * region on that same shared object. It also retries abTestFlag, adjustAdId, deviceId and uniqueId
 * from preferences while they are still null or empty. readUniqueId uses deviceId and gameId, so
 * both must be set before it runs.
 */
package com.prinoren.core.common.bean

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.prinoren.core.common.util.Base64Coder
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.MD5Util
import com.prinoren.core.common.util.NetworkUtils
import com.prinoren.core.common.util.ResourceUtil
import com.prinoren.core.common.util.ScreenUtil
import com.prinoren.core.common.util.SharedPreferencesUtils
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class BasicInfo private constructor(ctx: Context) {
    val terminal: Int
    val gameId: Int
    val channelId: Int
    val channelIdSecond: Int
    var sdkVersion: String
    var osVersion: String
    var manufacturer: String
    var model: String
    var deviceId: String? = null
    var adjustAdId: String? = null
        private set
    var uniqueId: String
    var versionCode: Int = 0
    var versionName: String
    var packageName: String
    val screenWidth: Int
    val screenHeight: Int
    val densityDpi: Int
    var networkType: String? = null
        private set
    var language: String
        private set
    var regions: String
        private set
    var abTestFlag: String? = null

    private object BasicInfoHolder {
        /**
         * SYNCHRONIZED lazy runs the constructor at most once, even if several threads ask for the
         * instance at the same moment.
         */
        val BASICINFO by lazy(LazyThreadSafetyMode.SYNCHRONIZED){BasicInfo(ContextUtil.getApplicationContext())}
    }

    companion object {
        @JvmName("instanceOf")
        fun getInstance() = instance

        @JvmStatic
        val instance: BasicInfo
            get() {
                // The getter writes to fields of the shared object on every access, so other
                // holders of the reference see the new values too.
                val infoData = BasicInfoHolder.BASICINFO
                val ctx = ContextUtil.getApplicationContext()
                infoData.networkType = NetworkUtils.getNetworkType(ctx)
                var language = Locale.getDefault().language
                // Indonesian can come back as "in"; it is mapped to "id" here, before the shared
                // field is set, but the constructor sets language without this mapping, so only
                // values set through instance carry it.
                if (language == "in") {
                    language = "id"
                }
                infoData.language = language
                infoData.regions = Locale.getDefault().country
                if (infoData.abTestFlag.isNullOrEmpty()) {
                    val abTestFlag = SharedPreferencesUtils.getString("abTestFlag")
                    if (!abTestFlag.isNullOrEmpty()) {
                        infoData.abTestFlag = abTestFlag
                    }
                }
                // The setter is private, but the companion object is inside the class, so this
                // assignment is allowed.
                if (infoData.adjustAdId.isNullOrEmpty()) {
                    infoData.adjustAdId = SharedPreferencesUtils.getString("MgAdjustId")
                }
                if (infoData.deviceId.isNullOrEmpty()) {
                    // This decodes again each time while the earlier result is null or empty, so a
                    // value stored later in preferences is picked up.
                    infoData.deviceId = Base64Coder.decodeAndUnCompress(SharedPreferencesUtils.getString("adDeviceId"), true)
                }
                if (infoData.uniqueId.isNullOrEmpty()) {
                    // readUniqueId stores "" while deviceId is empty, so this retries until a real
                    // deviceId exists.
                    infoData.uniqueId = infoData.readUniqueId()
                }
                return infoData
            }
    }

    init {
        terminal = 1
        gameId = ResourceUtil.findIntegerByName(ctx, "prinoRenId")
        channelId = ResourceUtil.findIntegerByName(ctx, "mgChannelId")
        channelIdSecond = ResourceUtil.findIntegerByName(ctx, "mgChannelIdSecond")
        sdkVersion = "3.0.14"
        osVersion = Build.VERSION.RELEASE
        // The trim lambda strips spaces and all control characters (code ≤ ' ') from both ends.
        manufacturer = if (Build.MANUFACTURER == null) "UNKNOWN" else Build.MANUFACTURER.trim { it <= ' ' }
        model = if (TextUtils.isEmpty(Build.MODEL)) "UNKNOWN" else Build.MODEL.trim { it <= ' ' }
        deviceId = Base64Coder.decodeAndUnCompress(SharedPreferencesUtils.getString("adDeviceId"), true)
        adjustAdId = SharedPreferencesUtils.getString("MgAdjustId")
        // This must run after gameId and deviceId are assigned, because readUniqueId hashes them.
        uniqueId = readUniqueId()

        val pm = ctx.packageManager
        try {
            val pi = pm.getPackageInfo(ctx.packageName, 0)
            versionCode = pi.versionCode
            versionName = pi.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // If the package lookup fails, versionCode stays 0 and versionName falls back to
            // "0.0.0".
            versionName = "0.0.0"
        }

        packageName = ctx.packageName
        screenWidth = ScreenUtil.getInstance(ctx).screenWidth
        screenHeight = ScreenUtil.getInstance(ctx).screenHeight
        densityDpi = ctx.resources.displayMetrics.densityDpi
        networkType = NetworkUtils.getNetworkType(ctx)
        language = Locale.getDefault().language
        regions = Locale.getDefault().country
        val abTestFlag = SharedPreferencesUtils.getString("abTestFlag")
        // An empty stored flag leaves abTestFlag null, and the instance getter will try to read it
        // again later.
        if (!TextUtils.isEmpty(abTestFlag)) {
            this.abTestFlag = abTestFlag
        }

    }

    /**
     * The lock makes the read-compute-write of "sp_uuid" happen as one step, so concurrent callers
     * can't store different values.
     */
    @Synchronized
    private fun readUniqueId(): String {
        var deviceCode = SharedPreferencesUtils.getString("sp_uuid")
        if (TextUtils.isEmpty(deviceCode)) {
            // For example, deviceId "abc" and gameId 7 are hashed as md5Hex("abc7"); an empty
            // deviceId stores "", so a later call computes the ID again.
            deviceCode = if(TextUtils.isEmpty(deviceId)) "" else MD5Util.md5Hex(deviceId + gameId)
            SharedPreferencesUtils.setString("sp_uuid", deviceCode)
        }
        return deviceCode
    }
}
