/*
 * Process-wide Gson wrapper that writes and reads JSON and signs any SignAble object. toJson fills
 * a zero timestamp, computes the signature through signData, stores it on the object and adds it
 * as "sign". fromJson parses the object, reparses the same text as a JsonObject and hands the
 * recomputed signature to verify.
 */
package com.prinoren.core.common.util.http

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.prinoren.core.common.bean.SignAble
import com.prinoren.core.common.util.MD5Util
import com.prinoren.core.common.util.ResourceUtil
import java.lang.reflect.Type
import java.util.TreeSet
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws

/**
 * description   gson工具类
 *
 *
 */
class GsonUtil private constructor() {
    /**
     * GSON实例
     * @return
     */
    val gson: Gson
    /**
     * Read once at construction and appended to every signed string.
     */
    private val gameKey: String

    companion object {
        /**
         * Exposes the same lazy instance under the JVM name instanceOf.
         */
        @JvmName("instanceOf")
        fun getInstance() = instance

        @JvmStatic
        val instance: GsonUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            GsonUtil()
        }
    }

    init {
        val builder = GsonBuilder()
        // Characters such as <, > and = stay literal in the output.
        builder.disableHtmlEscaping()
        gson = builder.create()
        gameKey = ResourceUtil.findStringByName("prinoRenKey")
    }

    /**
     * 反序列化对象（支持泛型）
     *
     * @param json    串
     * @param typeOfT 类
     * @param <T>     泛型,兼容数组，集合，如：java.lang.reflect.Type type = new TypeToken<List<ScoreListBean>>(){}.getGenericType();
     * @return 源类型
     * @throws JsonSyntaxException JsonSyntaxException
    </T> */
    @Throws(JsonSyntaxException::class)
    fun <T> fromJson(json: String?, typeOfT: Type): T {
        try {
            val o: Any? = gson.fromJson(json, typeOfT)
            if (o is SignAble) {
                val answerBean = o
                val jsonObject = gson.fromJson(json, JsonObject::class.java)
                // The timestamp field must exist; if it is missing, the failure is caught below
                // and rethrown as JsonSyntaxException.
                val timestamp = jsonObject["timestamp"].asLong
                answerBean.verify(signData(jsonObject, timestamp))
            }
            return o as T
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from parsing, casting or verifying becomes a JsonSyntaxException.
            throw JsonSyntaxException(e.message)
        }
    }

    /**
     * 序列化对象
     *
     * @param src 要序列化的对象
     * @return 串
     */
    fun toJson(src: Any?): String {
        if (src is SignAble) {
            val jsonObject = gson.toJsonTree(src).asJsonObject
            var timestamp = jsonObject["timestamp"].asLong
            // Zero counts as unset, so the current millis are written back into the tree before
            // signing.
            if (timestamp == 0L) {
                timestamp = System.currentTimeMillis()
                jsonObject.addProperty("timestamp", timestamp)
            }
            val sign = signData(jsonObject, timestamp)
            src.setSign(sign)
            jsonObject.addProperty("sign", sign)
            return jsonObject.toString()
        }
        return gson.toJson(src)
    }

    private fun signData(jsonObject: JsonObject, timestamp: Long): String {
        val signedValue = StringBuilder()
        val keySet: Set<String> = jsonObject.keySet()
        // Keys are signed in sorted string order, so "b","a" is read as a, b.
        val treeSet = TreeSet { o: String, t1: String -> o.compareTo(t1) }
        treeSet.addAll(keySet)
        var sortedParams = ""
        for (key in treeSet) {
            if (jsonObject[key] == null && "0" == jsonObject[key].toString()) {
                continue
            }
            // The value is JSON text, so strings keep their quotes, e.g. name="x".
            val value = "" + jsonObject[key].toString()
            if (key != "sign" && key != "timestamp" && !TextUtils.isEmpty(value) && "\"\"" != value) {
                signedValue.append(key)
                signedValue.append("=")
                signedValue.append(value)
                signedValue.append("&")
            }
        }
        if (signedValue.length > 1) {
            // This drops the trailing &, so a=1&b=2& becomes a=1&b=2, and then the timestamp and
            // key are appended directly before hashing.
            sortedParams = signedValue.substring(0, signedValue.length - 1)
            signedValue.setLength(0)
            signedValue.append(sortedParams)
            signedValue.append(timestamp)
            signedValue.append(gameKey)
            sortedParams = signedValue.toString()
            sortedParams = MD5Util.md5Hex(sortedParams)
        }
        // If no field qualifies, this is the empty string, returned unhashed.
        return sortedParams
    }
}
