package com.prinoren.core.common.util

import java.security.MessageDigest

object MD5Util {
    /**
     * The MD5 of the text's UTF-8 bytes, as 32 lower-case hex digits.
     */
    fun md5Hex(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
