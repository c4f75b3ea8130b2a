package com.prinoren.core.common.util.http

import com.prinoren.core.common.bean.SignAble
import java.io.IOException
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import kotlin.jvm.Throws
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * description   http工具类：以 JSON 发送 POST 请求，回复按类型解析
 */
class OkHttpUtil private constructor() {
    /**
     * Connecting and reading each give up after 10 seconds, which ends in an IOException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    companion object {
        private val JSON = "application/json; charset=utf-8".toMediaType()
        // One client serves the whole process, so all calls share its connection pool.
        private val okHttpUtil: OkHttpUtil by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            OkHttpUtil()
        }

        @JvmStatic
        fun getInstance(): OkHttpUtil = okHttpUtil
    }

    /**
     * 明文 JSON 请求
     * @return the answer parsed as type, or null when the server answers with an error status
     * @throws IOException when no answer comes
     */
    @Throws(IOException::class)
    fun <T> postPlainJson(url: String, map: Map<String, Any?>, type: Type): T? {
        // Plain requests go through Gson directly, with no signature and no check.
        return post(url, GsonUtil.instance.gson.toJson(map))?.let { GsonUtil.instance.gson.fromJson<T>(it, type) }
    }

    /**
     * 签名请求：GsonUtil 为请求签名，并以 verify 校验回复的签名（结果见 SignAble.isSignValid）
     * @return the answer parsed as type, or null when the server answers with an error status
     * @throws IOException when no answer comes
     */
    @Throws(IOException::class)
    fun <T> postSignJson(url: String, signAble: SignAble, type: Type): T? {
        return post(url, GsonUtil.instance.toJson(signAble))?.let { GsonUtil.instance.fromJson<T>(it, type) }
    }

    private fun post(url: String, json: String): String? {
        val request = Request.Builder().url(url).post(json.toRequestBody(JSON)).build()
        // execute blocks, so call this off the main thread. use closes the response. A missing
        // body also gives null.
        return client.newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null }
    }
}
