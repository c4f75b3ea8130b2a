package com.prinoren.ui.model

/**
 * The last login saved for quick login, read afresh on each access.
 */
class QuickLoginPageData {
    /**
     * These are getters, so a login saved after the page opened still shows.
     */
    val platformUId: String get() = LastLoginPlatformUId()
    val platformToken: String get() = LastLoginPlatformToken()
}
