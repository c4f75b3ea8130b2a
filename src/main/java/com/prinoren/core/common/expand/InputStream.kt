/*
 * Reads a whole stream as text line by line with the platform default charset, then closes it.
 */
package com.prinoren.core.common.expand

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

/**
 * 将inputStream 转换为string
 */
fun InputStream.convertToString(): String {
    val bufferedReader = BufferedReader(InputStreamReader(this))
    val stringBuilder = StringBuilder()
    while (true) {
        // Line breaks are dropped, so "a\nb" becomes "ab".
        val oneLine = bufferedReader.readLine() ?: break
        stringBuilder.append(oneLine)
    }
    this.close()

    return stringBuilder.toString()
}
