/*
 * Stand-in for the SDK's server: the account and pay back end that TaskConfig's paths name.
 * Not that server: a small HTTP server on 127.0.0.1 (a free port) that keeps accounts and orders
 * in memory and signs its answers the way GsonUtil verifies them, so that the project's code can
 * run. The app finds it only through the Remote Config stand-in's setting (see publish()).
 */
package com.prinoren.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.TreeSet
import java.util.UUID

class SdkServer(@Volatile var key: String) {
    private var http: HttpServer? = null
    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port"

    private class Account(val uid: String) {
        var email: String? = null
        var pwd: String? = null
        var phone: String? = null
        var thirdUId: String? = null
        var adjustAdId: String? = null
        var role: JsonElement? = null
        var lastType = 0
        var logins = 0
        val created = System.currentTimeMillis()
    }

    private class Order(val uid: String, val goodsId: String, val amount: Int) {
        var paid = false
    }

    private val accounts = HashMap<String, Account>()
    private val tokens = HashMap<String, String>()
    private val guests = HashMap<String, String>()
    private val thirdIds = HashMap<String, String>()
    private val codes = HashMap<String, String>()
    private val resetTokens = HashMap<String, String>()
    private val orders = HashMap<String, Order>()

    /** Starts on a free port, or again on the port it had before stop(). */
    fun start(): SdkServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { handle(it) }
        server.start()
        port = server.address.port
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Sets both address keys in the Remote Config stand-in's setting (property firebase.remoteConfig). */
    fun publish() {
        val setting = System.getProperty(PROPERTY)?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        setting.addProperty("sdk_url_base", baseUrl)
        setting.addProperty("sdk_url_advanced", baseUrl)
        System.setProperty(PROPERTY, setting.toString())
    }

    /** The last e-mail code sent to this address for this EmailCodeType; the "e-mail" is also printed. */
    @Synchronized
    fun emailCode(email: String, type: Int): String? = codes["$type:$email"]

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.substringBefore("/g/")
        val bytes = if (path.startsWith("/web/")) {
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            "<html><body><h3>${path.removePrefix("/web/")}</h3><p>SDK server stand-in page</p></body></html>".toByteArray()
        } else {
            val answer = try {
                val body = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
                if (sign(body, body["timestamp"].asLong) != body["sign"]?.asString) fail(10401, "Bad signature!")
                else route(path, body)
            } catch (e: Exception) {
                fail(400, "Bad request: $e")
            }
            val timestamp = System.currentTimeMillis()
            answer.addProperty("timestamp", timestamp)
            answer.addProperty("sign", sign(answer, timestamp))
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            answer.toString().toByteArray()
        }
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(path: String, body: JsonObject): JsonObject {
        val params = body["params"]?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        fun p(name: String) = params[name]?.takeIf { !it.isJsonNull }?.asString ?: ""
        val email = p("email")
        val user = body["platformToken"]?.asString?.let { tokens[it] }
            ?.takeIf { it == body["platformUId"]?.asString }?.let { accounts[it] }
        val account = accounts.values.firstOrNull { email.isNotEmpty() && it.email == email }
        val needUser = path in listOf(BINDPT, BINDPHONE, CHANGEPWD, HEARTBEAT, ORDER) || path.endsWith(VERIFY)
        if (needUser && user == null) return fail(10403, "Not logged in yet!")
        return when (path) {
            INIT -> ok(
                "heartbeatInterval" to 60, "csEmail" to "support@127.0.0.1",
                "privacyAddress" to "$baseUrl/web/privacy", "serviceAddress" to "$baseUrl/web/service",
                "communityAddress" to "$baseUrl/web/community", "qaAddress" to "$baseUrl/web/qa",
                "manualCsAddress" to "$baseUrl/web/manualCs", "cancelUserAddress" to "$baseUrl/web/cancelUser",
                "shareAddress" to "$baseUrl/web/share", "gamePopAddress" to "$baseUrl/web/notice",
                "goods" to JsonParser.parseString("""{"inAppSkuList":["gem_60","gem_300"],"subSkuList":["monthly_card"]}""")
            )
            LOGIN -> when (val platformId = params["platformId"].asInt) {
                PT -> when {
                    account == null -> fail(10202, "This e-mail is not registered!")
                    account.pwd != p("password") -> fail(10201, "Incorrect password!")
                    else -> login(account, platformId)
                }
                GUEST -> login(accountOf(guests, body["device"].asJsonObject["uniqueId"]?.asString ?: ""), platformId)
                QUICK -> tokens[p("platformToken")]?.let { login(accounts[it]!!, platformId) }
                    ?: fail(10205, "Login expired, please log in again!")
                else -> if (p("thirdUId").isEmpty() || p("thirdToken").isEmpty()) fail(10101, "Authorization failure!")
                else login(accountOf(thirdIds, "$platformId:${p("thirdUId")}").apply { thirdUId = p("thirdUId") }, platformId)
            }
            REGISTER, BINDPT -> when {
                account != null -> fail(10204, "This e-mail is already registered!")
                !useCode(if (path == REGISTER) 1 else 2, email, p("code")) -> fail(10203, "Incorrect verification code!")
                else -> login((user.takeIf { path == BINDPT } ?: newAccount()).apply { this.email = email; pwd = p("password") }, PT)
            }
            BINDPHONE -> if (p("phone").isEmpty()) fail(10207, "Phone number is empty!") else ok().also { user!!.phone = p("phone") }
            CHANGEPWD -> if (user!!.pwd != p("oldPassword")) fail(10201, "Incorrect password!") else ok().also { user.pwd = p("password") }
            FINDPWD -> when {
                account == null -> fail(10202, "This e-mail is not registered!")
                !useCode(3, email, p("code")) -> fail(10203, "Incorrect verification code!")
                else -> UUID.randomUUID().toString().let { resetTokens[it] = email; ok("resetPassToken" to it) }
            }
            RESETPWD -> if (account == null || resetTokens.remove(p("resetPassToken")) != email) fail(10206, "The reset has expired, please try again!")
            else ok().also { account.pwd = p("password") }
            SENDEMAIL -> when {
                email.isEmpty() -> fail(10202, "This e-mail is not registered!")
                p("type") == "3" && account == null -> fail(10202, "This e-mail is not registered!")
                p("type") != "3" && account != null -> fail(10204, "This e-mail is already registered!")
                else -> ok().also {
                    codes["${p("type")}:$email"] = (100000..999999).random().toString()
                    println("[sdk-server] e-mail code for $email: ${codes["${p("type")}:$email"]}")
                }
            }
            HEARTBEAT -> ok().also { user!!.role = params }
            ADJUST -> ok().also { user?.adjustAdId = body["device"].asJsonObject["adjustAdId"]?.asString }
            ORDER -> when {
                user!!.email == null && user.thirdUId == null -> fail(438, "Guest account cannot purchase goods ")
                p("productCode").isEmpty() -> fail(10405, "The product does not exist!")
                else -> "${System.currentTimeMillis()}${orders.size}".let {
                    orders[it] = Order(user.uid, p("productCode"), params["amount"].asInt)
                    ok("platformOrderId" to it)
                }
            }
            else -> if (!path.endsWith(VERIFY)) fail(404, "Unknown path $path") else {
                val order = orders[p("platformOrderId")]
                when {
                    order == null || order.uid != user!!.uid -> fail(10406, "The order does not exist!")
                    order.goodsId != p("goodsId") || p("originJson").isEmpty() -> fail(10407, "The purchase does not match the order!")
                    else -> ok().also { order.paid = true }
                }
            }
        }
    }

    private fun newAccount() = Account((100000 + accounts.size).toString()).also { accounts[it.uid] = it }

    private fun accountOf(index: HashMap<String, String>, key: String) = accounts[index.getOrPut(key) { newAccount().uid }]!!

    private fun useCode(type: Int, email: String, code: String): Boolean =
        (code.isNotEmpty() && codes["$type:$email"] == code).also { if (it) codes.remove("$type:$email") }

    private fun login(account: Account, platformId: Int): JsonObject {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = account.uid
        val answer = ok(
            "platformId" to platformId, "platformUId" to account.uid, "platformToken" to token,
            // 1: no binding needed; a guest account without e-mail or third-party id needs one
            "needUpgrade" to if (account.email == null && account.thirdUId == null) 2 else 1,
            "firstJoin" to if (account.logins++ == 0) 1 else 2, "firstJoinDate" to account.created,
            "email" to account.email, "phone" to account.phone, "thirdUId" to account.thirdUId,
            "lastAccountType" to account.lastType
        )
        account.lastType = platformId
        return answer
    }

    private fun ok(vararg fields: Pair<String, Any?>) = answer(200, "Successful!").apply {
        for ((name, value) in fields) when (value) {
            is Number -> addProperty(name, value)
            is String -> addProperty(name, value)
            is JsonElement -> add(name, value)
        }
    }

    private fun fail(code: Int, msg: String) = answer(code, msg)

    private fun answer(code: Int, msg: String) = JsonObject().apply {
        add("res", JsonObject().apply { addProperty("code", code); addProperty("msg", msg) })
    }

    /** GsonUtil's signature: sorted non-empty fields but sign and timestamp, then timestamp and key, MD5. */
    private fun sign(json: JsonObject, timestamp: Long): String {
        val fields = TreeSet(json.keySet()).filter { it != "sign" && it != "timestamp" }
            .map { it to json[it].toString() }.filter { it.second.isNotEmpty() && it.second != "\"\"" }
        if (fields.isEmpty()) return ""
        val text = fields.joinToString("&") { "${it.first}=${it.second}" } + timestamp + key
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    companion object {
        /** The game key, as the app holds it (prinoRenKey in src/main/res/values/task.xml). */
        const val LOCAL_KEY = "local-sdk-key"
        const val PROPERTY = "firebase.remoteConfig"
        private const val PT = 1
        private const val GUEST = 2
        private const val QUICK = 3
        private const val INIT = "/sdk/Operate/init"
        private const val LOGIN = "/sdk/UserLogin/login"
        private const val REGISTER = "/sdk/UserLogin/register"
        private const val BINDPT = "/sdk/UserLogin/upgrade"
        private const val BINDPHONE = "/sdk/User/bindPhone"
        private const val CHANGEPWD = "/sdk/User/changePwd"
        private const val FINDPWD = "/sdk/User/forgotPassword"
        private const val RESETPWD = "/sdk/User/updatePassword"
        private const val SENDEMAIL = "/sdk/EmailCode/send"
        private const val HEARTBEAT = "/sdk/User/onlinePop"
        private const val ADJUST = "/sdk/User/updateAdId"
        private const val ORDER = "/sdk/Pay/order"
        private const val VERIFY = "OrderVerify"
    }
}
