/*
 * Maps integer share status codes to enum constants by linear scan, returning NULL for any
 * unmatched code.
 */
package com.prinoren.core.common.constant

enum class ShareStatusCode(val code: Int, val des: String) {
    NULL(-1, "Initialization state");

    companion object {
        fun fromStatusCode(code: Int): ShareStatusCode {
            for (t in values()) {
                if (t.code == code) {
                    return t
                }
            }
            return NULL
        }
    }
}
