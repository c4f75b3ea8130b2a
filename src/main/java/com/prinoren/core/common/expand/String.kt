/*
 * Masks a string's middle characters, and salts then MD5-hashes short strings.
 */
package com.prinoren.core.common.expand

import com.prinoren.core.common.util.MD5Util

/**
 * ********************* string 拓展 ************************
*/

/**
 * 字符串脱敏，[totalLength]表示最大长度
 */
fun String.desensitization(totalLength: Int, start: Int, end: Int): String {
    return if (this.isBlank()) {
        ""
    } else {
        // With 11, 3 and 4, "13812345678" keeps "138", adds 4 asterisks and keeps "5678".
        this.substring(0, start) +
                StringBuffer().apply {
                    for (i in totalLength - start - end downTo 1)
                        append("*")
                } +
                this.substring(this.length - end)
    }
}

/**
 * 转化成32位MD5
 */
fun String.toMd5Pwd(): String {

    return if (this.isBlank()) {
        this
    } else {
        // Strings of 32 or more characters, like blank ones, are returned unchanged; shorter ones
        // are salted before hashing.
        if (this.length < 32) {
            MD5Util.md5Hex(this.plus("YOUR_PASSWORD_SALT"))
        } else {
            this
        }
    }

}
