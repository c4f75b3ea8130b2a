/*
 * Three email code kinds, each pairing a numeric type with its name string.
 */
package com.prinoren.ui.constant

enum class EmailCodeType(val type: Int, val typeName: String) {
    REGISTER(1, "REGISTER"),
    BINDPT(2, "BINDPT"),
    FINDPWD(3, "FINDPWD")
}
