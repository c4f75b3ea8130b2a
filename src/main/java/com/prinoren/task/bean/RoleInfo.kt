/*
 * Role data that is stored in CommonDataDepot and sent with each heartbeat. The properties have
 * private setters, so only the nested Builder fills them, and each Builder setter returns the
 * Builder for chaining. build hands out the Builder's own instance, not a copy.
 */
package com.prinoren.task.bean

/**
 * 角色信息，由 Builder 构建
 */
class RoleInfo private constructor() {
    var serverId: String = ""
        private set
    var serverName: String = ""
        private set
    var platformUId: String = ""
        private set
    var roleId: String = ""
        private set
    var roleName: String = ""
        private set
    /**
     * Levels, strength and creation time default to 0 when the game does not set them.
     */
    var roleLevel: Int = 0
        private set
    var vipLevel: Int = 0
        private set
    // 战力
    var battleStrength: Int = 0
        private set
    // 角色创建时间（秒）
    var roleCTime: Int = 0
        /**
         * In seconds; an Int holds second timestamps up to early 2038.
         */
        private set

    class Builder {
        private val info = RoleInfo()
        fun serverId(serverId: String) = apply { info.serverId = serverId }
        fun serverName(serverName: String) = apply { info.serverName = serverName }
        fun platformUId(platformUId: String) = apply { info.platformUId = platformUId }
        fun roleId(roleId: String) = apply { info.roleId = roleId }
        fun roleName(roleName: String) = apply { info.roleName = roleName }
        fun roleLevel(roleLevel: Int) = apply { info.roleLevel = roleLevel }
        fun vipLevel(vipLevel: Int) = apply { info.vipLevel = vipLevel }
        fun battleStrength(battleStrength: Int) = apply { info.battleStrength = battleStrength }
        fun roleCTime(roleCTime: Int) = apply { info.roleCTime = roleCTime }
        fun build() = info
    }
}
