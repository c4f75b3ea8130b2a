package com.prinoren.core.common.util

import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Text gzip-compressed and then Base64-encoded (UTF-8), and back. noWrap leaves the line breaks
 * out of the Base64 text; decoding accepts either.
 */
object Base64Coder {
    fun compressAndEncode(str: String, noWrap: Boolean): String {
        val bytes = ByteArrayOutputStream()
        // use closes the gzip stream, which writes its trailer. Reading the bytes before that
        // gives truncated data.
        GZIPOutputStream(bytes).use { it.write(str.toByteArray(Charsets.UTF_8)) }
        return Base64.encodeToString(bytes.toByteArray(), if (noWrap) Base64.NO_WRAP else Base64.DEFAULT)
    }

    /**
     * Null or empty text gives "", and so does text that is not compressed Base64.
     */
    fun decodeAndUnCompress(str: String?, noWrap: Boolean): String {
        if (str.isNullOrEmpty()) return ""
        return try {
            val bytes = Base64.decode(str, if (noWrap) Base64.NO_WRAP else Base64.DEFAULT)
            GZIPInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: Exception) {
            // Bad Base64 and data that is not gzip both end up here.
            e.printStackTrace()
            ""
        }
    }
}
