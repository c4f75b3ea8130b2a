/*
 * Defines named, numbered platform descriptors as mutable companion singletons and resolves one
 * from a name, from an id, or, once only, from app resources and the package name. Both lookups
 * cover only some of the descriptors and fall back to UNDEFINED, and the store lookup reuses the
 * name lookup.
 */
package com.prinoren.core.common.constant

import android.text.TextUtils
import com.prinoren.core.common.util.ContextUtil
import com.prinoren.core.common.util.ResourceUtil
import java.util.Locale

open class PlatformDef protected constructor(
    var platformName: String,
    var platformId: Int,
) {

    companion object {
        /**
         * Exposed to Java as a plain static field, not through a getter.
         */
        @JvmField
        var UNDEFINED = PlatformDef("UNDEFINED", 0)
        @JvmField
        var PT = PlatformDef("Platform", 1)
        @JvmField
        var GUEST = PlatformDef("Guest", 2)
        @JvmField
        var QUICK = PlatformDef("QUICK", 3)
        @JvmField
        var FB = PlatformDef("Facebook", 4)
        @JvmField
        var GP = PlatformDef("Google", 5)
        @JvmField
        var APPLE = PlatformDef("Apple", 6)
        @JvmField
        var HUAWEI = PlatformDef("Huawei", 7)
        @JvmField
        var OPPO = PlatformDef("Oppo", 8)
        @JvmField
        var QOO = PlatformDef("Qoo", 9)
        @JvmField
        var NAVER = PlatformDef("Naver", 10)

        /**
         * Matching ignores case under the default locale, so "google" gives GP. QUICK, APPLE and
         * QOO are never matched, so their names, like any unknown name, give UNDEFINED.
         */
        @JvmStatic
        fun getPlatformDefByName(platformName: String): PlatformDef {
            return when {
                platformName.uppercase(Locale.getDefault()) == GP.platformName.uppercase(
                    Locale.getDefault()
                ) -> GP
                platformName.uppercase(Locale.getDefault()) == FB.platformName.uppercase(
                    Locale.getDefault()
                ) -> FB
                platformName.uppercase(Locale.getDefault()) == GUEST.platformName.uppercase(
                    Locale.getDefault()
                ) -> GUEST
                platformName.uppercase(Locale.getDefault()) == PT.platformName.uppercase(
                    Locale.getDefault()
                ) -> PT
                platformName.uppercase(Locale.getDefault()) == HUAWEI.platformName.uppercase(
                    Locale.getDefault()
                ) -> HUAWEI
                platformName.uppercase(Locale.getDefault()) == OPPO.platformName.uppercase(
                    Locale.getDefault()
                ) -> OPPO
                platformName.uppercase(Locale.getDefault()) == NAVER.platformName.uppercase(
                    Locale.getDefault()
                ) -> NAVER
                else -> UNDEFINED
            }
        }

        /**
         * QUICK (3) and APPLE (6) are not listed, so their ids, like 0 or any unknown id, give
         * UNDEFINED.
         */
        @JvmStatic
        fun getPlatformDefById(platformId: Int): PlatformDef {
            return when (platformId) {
                GP.platformId -> GP
                FB.platformId -> FB
                GUEST.platformId -> GUEST
                PT.platformId -> PT
                HUAWEI.platformId -> HUAWEI
                OPPO.platformId -> OPPO
                QOO.platformId -> QOO
                NAVER.platformId -> NAVER
                else -> UNDEFINED
            }
        }

        /**
         * Evaluated once on first access; the synchronized lazy makes concurrent first readers
         * share a single evaluation.
         */
        val STOREPLATFORM: PlatformDef by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val context = ContextUtil.getApplicationContext()
            when {
                // A non-empty naver_appid string resource wins over the package name.
                TextUtils.isEmpty(ResourceUtil.findStringByName("naver_appid")).not() -> NAVER
                else -> {
                    val packageName = context.packageName
                    // Takes the text after the last dot, so "com.example.huawei" gives "huawei".
                    // With no dot, lastIndexOf is -1 and the whole name is used.
                    val packageSuffix = packageName.substring(packageName.lastIndexOf(".") + 1)
                    when (packageSuffix) {
                        "gamecenter" -> OPPO
                        "qooapp" -> QOO
                        else -> {
                            when (getPlatformDefByName(packageSuffix)) {
                                // An unknown suffix such as "game" defaults to GP; otherwise the
                                // name lookup runs again to return the match.
                                UNDEFINED -> GP
                                else -> getPlatformDefByName(packageSuffix)
                            }
                        }
                    }
                }
            }
        }
    }


}
