// Stand-in for the vendor's cloud account server (bootstrap domain lookup and business API) on 127.0.0.1, over
// HTTPS with the test certificate of javax.net.ssl.trustStore: keeps accounts, verify codes, sessions, devices,
// shares, messages, reports, help articles, feedback, Alexa links and settings in memory.
package com.obrelor.stubs.cloud

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** A cloud error: the reply carries [code] and no data. */
private class Refused(val code: Int) : Exception("cloud code $code")

/**
 * The cloud server. Replies are {"code": Int, "data": …} with the JSON names of the app's beans; a call
 * outside the public set needs "Authorization: Bearer <access_token>" of a live session (100418 unknown,
 * 100417 expired). Time is the wall clock plus what [advance] added.
 */
class CloudStub private constructor(private val server: HttpsServer) {
    class Account(val uid: String) {
        var phone: String? = null
        var email: String? = null
        var password = ""
        var encryptMode = ""
        var countryCode: String? = null
        var phoneCode: String? = null
        var name: String? = null
        var avatar: String? = null
        var language: String? = null
        var pushToken: String? = null
        var cancelTime = 0L
        var alexaLinkTime = 0L
        /** third_type to third_ident and its name */
        val thirds = mutableMapOf<String, Pair<String, String?>>()
        val notify = mutableMapOf<String, Any?>(
            "notice_switch" to 1, "system_notice" to 1, "dev_access" to 1, "monthly_report" to 1, "no_disturb" to 0
        )
        val noDisturb = mutableMapOf<String, Any?>(
            "no_disturb" to 0, "start_time" to "22:00", "end_time" to "08:00", "week_days" to "1,1,1,1,1,1,1"
        )
        val key get() = email ?: phone ?: ""
    }

    class Device(val sn: String, var owner: String, var devType: String, var product: String, var meshId: String) {
        var mark = ""
        var location = ""
        var state = 1
        var bindTime = 0L
        var isOld = false
        /** The older cloud's device server an old device is reached through ("": the app's default port). */
        var devserverPort = ""
        var version = ""
        var alexa = 1
        var noDisturb = 0
    }

    private class Code(val account: String, val type: String, val code: String, val expires: Long, var tries: Int = 0)
    private class Session(val uid: String, val expires: Long, val phone: String?)
    private class Share(val id: String, val main: String, val member: String, var accepted: Boolean, val sns: MutableSet<String>)
    private class Message(val id: String, val uid: String, val group: Long, val type: Long, val title: String,
                          val content: String, var ext: String, val time: Long, var read: Boolean = false)

    val port: Int get() = server.address.port
    val url: String get() = "https://127.0.0.1:$port"

    private val json = Moshi.Builder().build().adapter(Any::class.java)
    private var caller: Call? = null
    private val random = SecureRandom()
    private var clockOffset = 0L
    private fun now() = System.currentTimeMillis() + clockOffset

    private val accounts = mutableListOf<Account>()
    private val codes = mutableMapOf<String, Code>()
    private val lastSent = mutableMapOf<String, Long>()
    private val sentCodes = mutableMapOf<String, String>()
    private val verified = mutableMapOf<String, Long>()
    private val sessions = mutableMapOf<String, Session>()
    private val devices = mutableMapOf<String, Device>()
    private val shares = mutableListOf<Share>()
    private val messages = mutableListOf<Message>()
    private val reports = mutableMapOf<String, MutableMap<String, Map<String, Any?>>>()
    /** The accounts granted each router's management, by sn. */
    val routerAccounts = mutableMapOf<String, MutableList<String>>()

    /** Received feedback, each with the sender's uid. */
    val feedback = mutableListOf<Map<String, Any?>>()
    /** What the app reported through app/access. */
    val access = mutableListOf<Map<String, Any?>>()

    // Settings of the cloud
    var appVersion = "V1.1.2(7)"
    var forceUpgrade = 0
    var latestFirmware = mutableMapOf<String, String>()
    var commonModels = mapOf<String, List<String>>()
    var pushModels = listOf<String>()
    var onlineService = true
    private val categories = listOf(1L to "Network setup", 2L to "Account and app", 3L to "Devices")
    private val articles = listOf(
        Triple(1L, 1L, "Set up the router") to "<p>Connect the WAN port, then follow the app.</p>",
        Triple(2L, 1L, "Improve the Wi-Fi signal") to "<p>Place the router high and central.</p>",
        Triple(3L, 2L, "Reset the account password") to "<p>Use Forgot password on the login page.</p>",
        Triple(4L, 3L, "A device is offline") to "<p>Check its power and cable.</p>",
    )

    private val publicCalls = setOf(
        "api/domain", "api/account/login", "api/account/login/confirm_country", "api/account/register",
        "api/account/password/forget", "api/account/login/code", "api/account/login/third", "api/account/token/refresh",
        "api/account/code/get", "api/account/code/check", "api/account/check", "api/app/version", "api/app/privacy",
        "api/app/protocol", "api/app/customer_service", "api/help/categories", "api/help/list", "api/help/detail",
        "api/help/scan", REPORT_DATES,
    )

    // Test-facing: the user's inbox and the server's state

    /** The last verify code sent to a phone or an e-mail, as the user would read it in the SMS or mail. */
    @Synchronized
    fun code(account: String): String? = sentCodes[account]

    /** Moves the server's clock on: codes (5 min), code checks (10 min) and sessions (7 days) expire. */
    @Synchronized
    fun advance(ms: Long) {
        clockOffset += ms
    }

    /** An account as if registered before; [password] is the app's hash (blank: none set yet). */
    @Synchronized
    fun addAccount(email: String? = null, phone: String? = null, password: String = "", countryCode: String? = null): Account =
        newAccount().apply {
            this.email = email
            this.phone = phone
            this.password = password
            encryptMode = if (password.isEmpty()) "" else if (email != null) "ENCRYPT_EMAIL" else "ENCRYPT_PHONE"
            this.countryCode = countryCode
        }

    @Synchronized
    fun account(key: String): Account? = find(key)

    /** The device server (MQTT broker) a device is connected to, by sn: the address the device list hands out. */
    @Volatile
    var deviceServer: (sn: String) -> Pair<String, Int>? = { null }

    @Synchronized
    fun device(sn: String): Device? = devices[sn]

    /**
     * The device ids of the phones [uid] is logged in on, if the account owns [sn] or has it shared: whom the
     * device server lets manage the device over the cloud link.
     */
    @Synchronized
    fun phones(uid: String, sn: String): List<String> =
        if (devices[sn]?.owner != uid && shares.none { it.member == uid && it.accepted && sn in it.sns }) emptyList()
        else sessions.values.filter { it.uid == uid && it.expires > now() }.mapNotNull { it.phone }

    /** A device the account has bound, online. */
    @Synchronized
    fun addDevice(uid: String, sn: String, devType: String = "router", product: String = "", meshId: String = ""): Device =
        Device(sn, uid, devType, product, meshId).also { it.bindTime = now(); devices[sn] = it }

    /** A monthly report a router uploaded; [report] has the fields of the app's MonthlyReport. */
    @Synchronized
    fun addReport(sn: String, month: String, report: Map<String, Any?>) {
        reports.getOrPut(sn) { sortedMapOf() }[month] = report + ("month" to month)
    }

    /** A notice for the account in message group [group] (1 share, 2 device, 3 report). */
    @Synchronized
    fun addMessage(uid: String, group: Long, type: Long, title: String, content: String, ext: String = "") {
        messages += Message(newId(), uid, group, type, title, content, ext, now())
    }

    /** The account a device is bound to, "" for none: the older cloud's servers keep their bindings here too. */
    @Synchronized
    fun ownerOf(sn: String): String = devices[sn]?.owner.orEmpty()

    @Synchronized
    fun unbind(sn: String) {
        devices.remove(sn)
        shares.forEach { it.sns.remove(sn) }
    }

    /** Forgets every account, code, session and record (settings stay). */
    @Synchronized
    fun reset() {
        listOf(accounts, shares, messages, feedback, access).forEach { it.clear() }
        listOf(codes, lastSent, sentCodes, verified, sessions, devices, reports, routerAccounts).forEach { it.clear() }
        clockOffset = 0
    }

    // The exchange

    private class Call(val method: String, val path: String, val body: Any?, val query: Map<String, String>,
                       val form: Map<String, String>, val token: String?) {
        @Suppress("UNCHECKED_CAST")
        val map get() = body as? Map<String, Any?> ?: emptyMap()
        fun str(key: String) = map[key] as? String
        fun param(key: String) = query[key] ?: ""
        fun field(key: String) = form[key] ?: ""
        lateinit var me: Account
    }

    private fun serve(exchange: HttpExchange) = try {
        answer(exchange)
    } catch (e: Exception) {
        // an unknown path (NoSuchElementException) or a body that isn't the bean asked for
        val reply = e.toString().toByteArray()
        exchange.sendResponseHeaders(if (e is NoSuchElementException) 404 else 400, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val reply: ByteArray
        if (path.startsWith("doc/")) {
            reply = "<html><body><h1>${path.removePrefix("doc/")}</h1></body></html>".toByteArray()
        } else {
            val text = exchange.requestBody.readBytes().decodeToString()
            fun pairs(raw: String) = raw.split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2).map { p -> URLDecoder.decode(p, "UTF-8") }
                k to v
            }
            val form = exchange.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")
            val call = Call(exchange.requestMethod, path, if (text.isBlank() || form) null else json.fromJson(text),
                pairs(exchange.requestURI.rawQuery.orEmpty()), if (form) pairs(text) else emptyMap(),
                exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim())
            val result = synchronized(this) {
                try {
                    mapOf("code" to 0, "data" to handle(call))
                } catch (e: Refused) {
                    mapOf("code" to e.code)
                }
            }
            reply = json.toJson(result).toByteArray()
        }
        exchange.sendResponseHeaders(200, reply.size.toLong())
        exchange.responseBody.use { it.write(reply) }
    }

    private fun handle(c: Call): Any? {
        caller = c
        if (c.path !in publicCalls) c.me = sessionAccount(c.token)
        return when (c.path) {
            "api/domain" -> mapOf("domain" to "127.0.0.1", "port" to port.toString())
            // the older routers' report server: the months of a router's reports, by its serial number alone
            REPORT_DATES -> reports[c.param("sn")].orEmpty().keys.toList()
            in accountCalls -> account(c)
            in sessionCalls -> session(c)
            else -> when (c.path.split('/').getOrNull(1)) {
                "app" -> app(c)
                "device", "firmware" -> device(c)
                "share" -> share(c)
                "message", "report" -> message(c)
                "help", "feedback" -> help(c)
                "alexa" -> alexa(c)
                "router" -> routerAccounts(c)
                else -> throw NoSuchElementException(c.path)
            }
        }
    }

    // Accounts, codes and sessions

    private val accountCalls = setOf(
        "api/account/login", "api/account/login/confirm_country", "api/account/register", "api/account/password/forget",
        "api/account/login/code", "api/account/login/third", "api/account/code/get", "api/account/code/check",
        "api/account/check", "api/account/token/refresh",
    )

    private fun account(c: Call): Any? {
        val key = c.str("phone") ?: c.str("email") ?: c.str("mail") ?: ""
        return when (c.path) {
            "api/account/check" -> find(key)?.let {
                mapOf("phone" to it.phone.orEmpty(), "email" to it.email.orEmpty(), "encrypt_mode" to it.encryptMode,
                    "country_code" to it.countryCode)
            } ?: throw Refused(NOT_REGISTERED)
            "api/account/code/get" -> sendCode(key, c.str("type").orEmpty(), c.str("sign").orEmpty())
            "api/account/code/check" -> {
                checkCode(c.str("rand_code"), c.str("verify_code"), c.str("type").orEmpty(), key)
                verified["${c.str("type")}|$key"] = now() + CHECKED_FOR
                null
            }
            "api/account/login", "api/account/login/confirm_country" -> {
                val account = find(key) ?: throw Refused(NOT_REGISTERED)
                if (account.password.isEmpty() || account.password != c.str("password")) throw Refused(WRONG_PASSWORD)
                if (c.path.endsWith("confirm_country")) {
                    account.countryCode = c.str("country_code")
                    account.phoneCode = c.str("phone_code")
                }
                login(account)
            }
            "api/account/login/code" -> {
                val account = find(key) ?: throw Refused(NOT_REGISTERED)
                checkCode(c.str("rand_code"), c.str("verify_code"), "", key)
                login(account)
            }
            "api/account/register" -> if (c.str("operation") == "reset_password") {
                c.me = sessionAccount(c.token)
                if (c.me.key != key && c.me.phone != key) throw Refused(ACCOUNT_INVALID)
                setPassword(c.me, c.str("password"), c.str("encrypt_mode"))
                login(c.me)
            } else {
                if (find(key) != null) throw Refused(ALREADY_REGISTERED)
                useCheck("REGISTER", key)
                val account = newAccount(c.str("phone"), c.str("email") ?: c.str("mail"), c.str("country_code"), c.str("phone_code"))
                setPassword(account, c.str("password"), c.str("encrypt_mode"))
                login(account)
            }
            "api/account/password/forget" -> {
                val account = find(key) ?: throw Refused(NOT_REGISTERED)
                useCheck("FORGET", key)
                setPassword(account, c.str("password"), c.str("encrypt_mode"))
                sessions.values.removeIf { it.uid == account.uid }
                login(account)
            }
            "api/account/login/third" -> {
                val type = c.str("third_type").orEmpty()
                val ident = c.str("third_ident").orEmpty()
                val account = accounts.find { it.thirds[type]?.first == ident } ?: run {
                    // an identity the cloud doesn't know: it needs a verified phone or e-mail to link to
                    if (key.isEmpty()) throw Refused(NOT_REGISTERED)
                    useCheck("BIND", key)
                    val account = find(key)
                        ?: newAccount(c.str("phone"), c.str("email"), c.str("country_code"), c.str("phone_code"))
                    if (account.thirds.containsKey(type)) throw Refused(THIRD_ALREADY_BOUND)
                    if (!c.str("password").isNullOrEmpty()) setPassword(account, c.str("password"), c.str("encrypt_mode"))
                    account.thirds[type] = ident to c.str("name")
                    account.name = account.name ?: c.str("name")
                    account.avatar = account.avatar ?: c.str("avatar")
                    account
                }
                login(account)
            }
            else -> {
                val old = sessions.remove(c.str("access_token")) ?: throw Refused(SESSION_UNKNOWN)
                login(accounts.first { it.uid == old.uid })
            }
        }
    }

    private val sessionCalls = setOf(
        "api/account/logout", "api/account/bind/check", "api/account/bind", "api/account/third/bind",
        "api/account/third/unbind", "api/account/third/list", "api/account/password/verify", "api/account/password/first",
        "api/account/password/change", "api/account/password/reset", "api/account/close", "api/account/info",
        "api/account/oss_token", "api/account/cancel_notice", "api/account/language", "api/account/push_token",
    )

    private fun session(c: Call): Any? {
        val me = c.me
        return when (c.path) {
            "api/account/logout" -> sessions.remove(c.token).let { null }
            "api/account/bind/check" -> {
                val key = c.str("phone") ?: c.str("mail")
                val bound = if (key != null) find(key) != null
                else accounts.any { it.thirds[c.str("third_type")]?.first == c.str("third_ident") }
                mapOf("bind" to bound)
            }
            "api/account/bind" -> {
                val key = c.str("phone") ?: c.str("email") ?: throw Refused(ACCOUNT_INVALID)
                if (find(key).let { it != null && it !== me }) throw Refused(ALREADY_REGISTERED)
                useCheck("BIND", key)
                if (c.str("phone") != null) me.phone = key else me.email = key
                me.countryCode = c.str("country_code") ?: me.countryCode
                me.phoneCode = c.str("phone_code") ?: me.phoneCode
                if (!c.str("password").isNullOrEmpty()) setPassword(me, c.str("password"), c.str("encrypt_mode"))
                null
            }
            "api/account/third/bind" -> {
                val type = c.str("third_type").orEmpty()
                if (accounts.any { it !== me && it.thirds[type]?.first == c.str("third_ident") }) throw Refused(THIRD_ALREADY_BOUND)
                me.thirds[type] = c.str("third_ident").orEmpty() to c.str("name")
                null
            }
            "api/account/third/unbind" -> me.thirds.remove(c.str("third_type")).let { null }
            "api/account/third/list" -> me.thirds.map { (type, third) ->
                mapOf("third_type" to type, "third_ident" to third.first, "third_name" to third.second)
            }
            "api/account/password/verify" -> if (me.password.isNotEmpty() && me.password == c.field("password")) null
            else throw Refused(WRONG_PASSWORD)
            "api/account/password/first", "api/account/password/reset" -> setPassword(me, c.str("password"), c.str("encrypt_mode"))
            "api/account/password/change" -> {
                if (me.password != c.str("old_password")) throw Refused(WRONG_PASSWORD)
                if (c.str("new_password") == me.password) throw Refused(SAME_PASSWORD)
                if (c.str("new_password") != c.str("confirm_password")) throw Refused(WRONG_PASSWORD)
                setPassword(me, c.str("new_password"), c.str("encrypt_mode"))
            }
            "api/account/close" -> {
                me.cancelTime = now() + SESSION_TIME
                sessions.values.removeIf { it.uid == me.uid && it !== sessions[c.token] }
                null
            }
            "api/account/info" -> if (c.method == "GET") {
                val third = me.thirds[c.param("third_type")]
                mapOf("uid" to me.uid, "phone" to me.phone.orEmpty(), "email" to me.email.orEmpty(),
                    "password" to me.password, "encrypt_mode" to me.encryptMode, "country_code" to me.countryCode,
                    "phone_code" to me.phoneCode, "name" to (me.name ?: third?.second), "avatar" to me.avatar)
            } else {
                me.name = c.str("nick_name") ?: me.name
                me.avatar = c.str("icon") ?: me.avatar
                null
            }
            "api/account/oss_token" -> mapOf("access_key_id" to newId(), "access_key_secret" to newId(),
                "security_token" to newId())
            "api/account/cancel_notice" -> mapOf("cancel_time" to me.cancelTime)
            "api/account/language" -> emptyMap<String, String>().also { me.language = c.str("language") }
            else -> emptyMap<String, String>().also { me.pushToken = c.str("push_token") }
        }
    }

    private fun sendCode(key: String, type: String, sign: String): Any {
        if (key.isEmpty()) throw Refused(PHONE_INVALID)
        if (sign != md5(key + type + System.getProperty("app.cloud.signSalt", "YOUR_APP_SECRET"))) throw Refused(SEND_REFUSED)
        val exists = find(key) != null
        if (type == "REGISTER" && exists) throw Refused(ALREADY_REGISTERED)
        if (type != "REGISTER" && type != "BIND" && !exists) throw Refused(NOT_REGISTERED)
        if (now() - (lastSent["$type|$key"] ?: Long.MIN_VALUE / 2) < RESEND_AFTER) throw Refused(SENT_TOO_OFTEN)
        lastSent["$type|$key"] = now()
        val code = (100000 + random.nextInt(900000)).toString()
        val rand = newId()
        codes[rand] = Code(key, type, code, now() + CODE_TIME)
        sentCodes[key] = code
        return mapOf("rand_code" to rand, "verify_code" to "")
    }

    private fun checkCode(rand: String?, given: String?, type: String, key: String) {
        val code = codes[rand]
        if (code == null || code.account != key || code.type != type) throw Refused(CODE_UNKNOWN)
        if (now() > code.expires) throw Refused(CODE_EXPIRED).also { codes.remove(rand) }
        if (code.code != given) {
            if (++code.tries >= MAX_TRIES) throw Refused(CODE_TRIES).also { codes.remove(rand) }
            throw Refused(CODE_WRONG)
        }
        codes.remove(rand)
    }

    /** A flow that needs a checked code of [type] for [key] goes on only once, and only soon after. */
    private fun useCheck(type: String, key: String) {
        if ((verified.remove("$type|$key") ?: 0L) < now()) throw Refused(CODE_EXPIRED)
    }

    private fun setPassword(account: Account, password: String?, mode: String?): Any? {
        if (password.isNullOrEmpty()) throw Refused(WRONG_PASSWORD)
        account.password = password
        account.encryptMode = mode ?: account.encryptMode
        return null
    }

    private fun login(account: Account): Map<String, Any?> {
        val token = newId() + newId()
        sessions[token] = Session(account.uid, now() + SESSION_TIME, caller?.str("device_id"))
        return mapOf("access_token" to token, "expire_time" to SESSION_TIME / 1000, "cloud_token" to newId(), "uid" to account.uid)
    }

    private fun sessionAccount(token: String?): Account {
        val session = sessions[token] ?: throw Refused(SESSION_UNKNOWN)
        if (now() > session.expires) throw Refused(SESSION_EXPIRED).also { sessions.remove(token) }
        return accounts.first { it.uid == session.uid }
    }

    private fun find(key: String) = if (key.isEmpty()) null else accounts.find { it.email == key || it.phone == key }

    private fun newAccount(phone: String? = null, email: String? = null, country: String? = null, phoneCode: String? = null) =
        Account(newId()).also {
            it.phone = phone
            it.email = email
            it.countryCode = country
            it.phoneCode = phoneCode
            accounts += it
        }

    // App settings

    private fun app(c: Call): Any? = when (c.path) {
        "api/app/version" -> mapOf("software_version" to appVersion, "force_upgrade" to forceUpgrade, "dev_log" to "",
            "updated_at" to "")
        "api/app/privacy", "api/app/protocol" -> mapOf("version" to "1",
            "link" to "$url/doc/${c.path.substringAfterLast('/')}-${c.param("lang")}.html")
        "api/app/access" -> null.also { access += c.map + ("uid" to c.me.uid) }
        "api/app/customer_service" -> mapOf("enable" to onlineService)
        else -> throw NoSuchElementException(c.path)
    }

    // Devices and firmware

    private fun device(c: Call): Any? {
        val mine = devices.values.filter { it.owner == c.me.uid }
        return when (c.path) {
            "api/device/list" -> {
                val shared = shares.filter { it.member == c.me.uid && it.accepted }.flatMap { s -> s.sns.mapNotNull { devices[it] } }
                mapOf("router_devs" to mine.filter { it.devType == "router" }.map(::deviceJson),
                    "mesh_devs" to mine.filter { it.devType == "mesh" }.map(::deviceJson),
                    "extender_devs" to mine.filter { it.devType == "extender" }.map(::deviceJson),
                    "shared_devs" to shared.map(::deviceJson))
            }
            "api/device/bind_account" -> devices[c.str("sn")]?.let { d ->
                val owner = accounts.first { it.uid == d.owner }
                mapOf("uuid" to owner.uid, "account" to owner.key)
            } ?: emptyMap<String, String>()
            "api/device/bind" -> {
                val sn = c.str("sn").orEmpty()
                if (c.str("uuid") != c.me.uid || sn.isEmpty()) throw Refused(ACCOUNT_INVALID)
                if (devices[sn].let { it != null && it.owner != c.me.uid }) throw Refused(SERVER_ERROR)
                addDevice(c.me.uid, sn, c.str("dev_type").orEmpty(), c.str("product").orEmpty(), c.str("mesh_id").orEmpty())
                null
            }
            "api/device/unbind" -> null.also { if (devices[c.str("sn")]?.owner == c.me.uid) unbind(c.str("sn")!!) }
            "api/device/name" -> {
                val d = mine.find { it.sn == c.str("sn") } ?: throw Refused(SERVER_ERROR)
                @Suppress("UNCHECKED_CAST") val config = c.map["config"] as? Map<String, Any?> ?: emptyMap()
                d.mark = config["mark"] as? String ?: d.mark
                d.location = config["location"] as? String ?: d.location
                null
            }
            "api/device/common_models" -> listOf("models", "models_vert", "models_mesh", "models_mesh_vert")
                .associateWith { commonModels[it].orEmpty() }
            "api/device/images" -> (c.map["products"] as? List<*> ?: c.map.values.flatMap { it as? List<*> ?: emptyList<Any>() })
                .associate { "$it" to "$url/doc/$it.png" }
            "api/device/bind_info" -> {
                val d = devices[c.param("sn_or_mac")]
                val owner = accounts.find { it.uid == d?.owner }
                mapOf("device" to mapOf("is_exist" to (d != null)),
                    "account" to mapOf("phone" to owner?.phone, "email" to owner?.email, "third_list" to owner?.thirds?.keys?.toList()))
            }
            "api/firmware/query" -> {
                @Suppress("UNCHECKED_CAST") val sns = c.map["sns"] as? List<String> ?: emptyList()
                val asked = if (c.map["is_all"] == true) mine else mine.filter { it.sn in sns }
                mapOf("list" to asked.map { firmware(it.sn, it.product, it.version, it.devType, it.isOld) })
            }
            "api/firmware/query_old" -> mapOf("list" to (c.body as? List<*>).orEmpty().map {
                val q = it as Map<*, *>
                firmware("${q["sn"]}", "${q["model"]}", "${q["version"]}", "router", true)
            })
            "api/firmware/progress" -> (c.body as? List<*>).orEmpty().map { sn ->
                mapOf("sn" to sn, "current_version" to devices["$sn"]?.version)
            }
            else -> throw NoSuchElementException(c.path)
        }
    }

    private fun deviceJson(d: Device) = mapOf(
        "sn" to d.sn, "dev_type" to d.devType, "product" to d.product, "mark" to d.mark, "location" to d.location,
        "state" to d.state, "bindtime" to d.bindTime.toString(), "uuid" to d.owner, "mesh_id" to d.meshId,
        "devserver_ip" to (deviceServer(d.sn)?.first ?: "127.0.0.1"),
        "devserver_port" to (deviceServer(d.sn)?.second?.toString() ?: d.devserverPort), "is_old" to d.isOld,
    )

    private fun firmware(sn: String, model: String, current: String, type: String, old: Boolean) = mapOf(
        "sn" to sn, "model" to model, "dev_type" to type, "node_name" to devices[sn]?.mark, "software_version" to (latestFirmware[model] ?: current),
        "current_version" to current, "updated_at" to "", "is_old" to old, "child_nodes" to emptyList<Any>(),
        "descp" to listOf(mapOf("language" to "en", "change_log" to "Fixes and improvements")),
    )

    // Sharing

    private fun share(c: Call): Any? {
        val me = c.me
        return when (c.path) {
            "api/share/invite" -> {
                val member = find(c.str("account").orEmpty())
                if (member == null || member === me) throw Refused(ACCOUNT_INVALID)
                if (shares.any { it.main == me.uid && it.member == member.uid }) throw Refused(ALREADY_MEMBER)
                val sns = devices.values.filter { it.owner == me.uid }.map { it.sn }.toMutableSet()
                shares += Share(newId(), me.uid, member.uid, false, sns)
                messages += Message(newId(), member.uid, 1, 113, "Share invitation", "${me.key} shares devices with you",
                    json.toJson(mapOf("result" to 0, "main_uuid" to me.uid)), now())
                emptyMap<String, String>()
            }
            "api/share/revoke" -> emptyMap<String, String>().also { shares.removeIf { it.main == me.uid && it.member == c.str("share_id") } }
            "api/share/quit" -> emptyMap<String, String>().also {
                shares.removeIf { it.main == c.str("main_uuid") && it.member == c.str("share_uuid") && (me.uid == it.main || me.uid == it.member) }
            }
            "api/share/permission" -> {
                val share = shares.find { it.main == me.uid && it.member == c.str("share_uuid") } ?: throw Refused(ACCOUNT_INVALID)
                val sn = c.str("sn").orEmpty()
                if ((c.map["operation"] as? Number)?.toInt() == 1) share.sns += sn else share.sns -= sn
                emptyMap<String, String>()
            }
            "api/share/list" -> mapOf("shared_list" to shares.filter { it.main == me.uid }.map { s ->
                val member = accounts.first { it.uid == s.member }
                mapOf("share_uuid" to member.uid, "share_id" to s.id, "share_name" to (member.name ?: member.key),
                    "share_icon" to member.avatar, "is_temporary" to if (s.accepted) 2 else 1, "dev_list" to devList(s))
            })
            "api/share/accepted" -> mapOf("accept_list" to shares.filter { it.member == me.uid }.map { s ->
                val main = accounts.first { it.uid == s.main }
                mapOf("main_uuid" to main.uid, "main_id" to s.id, "main_name" to (main.name ?: main.key),
                    "main_icon" to main.avatar, "is_temporary" to if (s.accepted) 2 else 1, "dev_list" to devList(s))
            })
            "api/share/accept" -> {
                val main = c.str("main_uuid").orEmpty()
                val operation = (c.map["operation"] as? Number)?.toInt()
                var share = shares.find { it.main == main && it.member == me.uid }
                if (operation == 3) {
                    val salt = System.getProperty("app.cloud.shareSignSalt", "SHARE_SIGN_SALT_PLACEHOLDER")
                    if (c.str("sign") != md5(main + salt + me.uid) || accounts.none { it.uid == main }) throw Refused(ACCOUNT_INVALID)
                    if (share == null) {
                        share = Share(newId(), main, me.uid, false, devices.values.filter { it.owner == main }.map { it.sn }.toMutableSet())
                        shares += share
                    }
                }
                if (share == null) throw Refused(ACCOUNT_INVALID)
                if (share.accepted) throw Refused(ALREADY_MEMBER)
                if (operation == 2) shares.remove(share)
                else if (shares.count { it.member == me.uid && it.accepted } >= MAX_SHARES) throw Refused(TOO_MANY_SHARES)
                else share.accepted = true
                messages.filter { it.uid == me.uid && it.group == 1L && it.ext.contains(main) }
                    .forEach { it.ext = json.toJson(mapOf("result" to if (operation == 2) 2 else 1, "main_uuid" to main)) }
                emptyMap<String, String>()
            }
            else -> throw NoSuchElementException(c.path)
        }
    }

    /** The main account's devices; state 2 is shared with the member, 1 not. */
    private fun devList(s: Share) = devices.values.filter { it.owner == s.main }.map {
        mapOf("sn" to it.sn, "mesh_id" to it.meshId, "dev_type" to it.devType, "product" to it.product, "mark" to it.mark,
            "is_old" to it.isOld, "state" to if (it.sn in s.sns) 2 else 1)
    }

    // Messages, notification settings and reports

    private fun message(c: Call): Any? {
        val mine = messages.filter { it.uid == c.me.uid }
        val myDevices = devices.values.filter { it.owner == c.me.uid }
        return when (c.path) {
            "api/message/list" -> mine.groupBy { it.group }.map { (group, list) ->
                val last = list.maxByOrNull { it.time }!!
                mapOf("group_id" to group, "title" to last.title, "content" to last.content, "create_time" to last.time / 1000,
                    "unread" to list.count { !it.read })
            }
            "api/message/group" -> mine.filter { it.group == (c.map["group_id"] as? Number)?.toLong() }.sortedByDescending { it.time }
                .map {
                    mapOf("id" to it.id, "msg_type" to it.type, "title" to it.title, "content" to it.content,
                        "content_ext" to it.ext, "create_time" to it.time / 1000)
                }
            "api/message/read_all" -> emptyMap<String, String>().also {
                val group = (c.map["group_id"] as? Number)?.toLong()
                mine.filter { group == null || it.group == group }.forEach { it.read = true }
            }
            "api/message/read" -> null.also { mine.find { it.id == c.str("id") }?.read = true }
            "api/message/delete" -> emptyMap<String, String>().also {
                val ids = c.map.values.flatMap { it as? List<*> ?: emptyList<Any>() }
                messages.removeIf { it.uid == c.me.uid && it.id in ids }
            }
            "api/message/unread" -> mapOf("unread" to mine.count { !it.read })
            "api/message/notify_switch" -> if (c.method == "GET") c.me.notify
            else emptyMap<String, String>().also { c.me.notify.putAll(c.map) }
            "api/message/no_disturb" -> if (c.method == "GET") {
                c.me.noDisturb + ("device_list" to myDevices.map {
                    mapOf("sn" to it.sn, "mark" to it.mark, "location" to it.location, "no_disturb" to it.noDisturb)
                })
            } else emptyMap<String, String>().also { c.me.noDisturb.putAll(c.map - "device_list") }
            "api/message/no_disturb/device" -> emptyMap<String, String>().also {
                val sns = c.map["sns"] as? List<*> ?: emptyList<Any>()
                myDevices.filter { it.sn in sns }.forEach { it.noDisturb = (c.map["no_disturb"] as Number).toInt() }
            }
            "api/message/push_models" -> mapOf("allow_push_model" to pushModels)
            "api/report/dates" -> reports[c.param("sn")].orEmpty().keys.toList().takeIf { owns(c, c.param("sn")) }.orEmpty()
            "api/report/monthly" -> if (owns(c, c.param("sn"))) reports[c.param("sn")]?.get(c.param("date")) ?: mapOf("month" to c.param("date"))
            else throw Refused(ACCOUNT_INVALID)
            else -> throw NoSuchElementException(c.path)
        }
    }

    private fun owns(c: Call, sn: String) = devices[sn]?.owner == c.me.uid ||
        shares.any { it.member == c.me.uid && it.accepted && sn in it.sns }

    // Help articles and feedback

    private fun help(c: Call): Any? = when (c.path) {
        "api/help/categories" -> categories.map { (id, name) -> mapOf("id" to id, "name" to name, "icon" to "$url/doc/help-$id.png") }
        "api/help/list" -> {
            val category = (c.map["category_id"] as? Number)?.toLong() ?: 0L
            val size = ((c.map["page_size"] as? Number)?.toInt() ?: 8).coerceAtLeast(1)
            val page = ((c.map["page"] as? Number)?.toInt() ?: 1).coerceAtLeast(1)
            val found = articles.filter { category == 0L || it.first.second == category }
                .let { if (c.str("sort") == "desc") it.reversed() else it }
            mapOf("list" to found.drop((page - 1) * size).take(size).map { mapOf("id" to it.first.first, "title" to it.first.third) },
                "page" to mapOf("page_count" to (found.size + size - 1) / size))
        }
        "api/help/detail" -> articles.find { it.first.first == c.param("id").toLongOrNull() }
            ?.let { mapOf("title" to it.first.third, "programme" to it.second) } ?: throw Refused(SERVER_ERROR)
        "api/help/scan" -> if (articles.any { it.first.first == c.param("id").toLongOrNull() }) null else throw Refused(SERVER_ERROR)
        "api/feedback" -> null.also { feedback += c.map + ("uid" to c.me.uid) }
        else -> throw NoSuchElementException(c.path)
    }

    // Alexa account link

    private fun alexa(c: Call): Any? {
        val me = c.me
        return when (c.path) {
            "api/alexa/app_url" -> mapOf("alexa_app_url" to "$url/doc/alexa-app.html?uuid=${me.uid}",
                "lwa_url" to "$url/doc/lwa.html?redirect=https://oauth.cloud.example/callback")
            "api/alexa/app_code" -> if (c.map["is_auth"] == true) {
                mapOf("alexa_app_url" to "${c.str("redirect_uri")}?code=${newId()}&state=${c.str("state")}")
            } else emptyMap()
            "api/alexa/code" -> {
                if (me.alexaLinkTime != 0L) throw Refused(ALEXA_LINKED)
                if (c.str("authorization_code").isNullOrEmpty()) throw Refused(SERVER_ERROR)
                me.alexaLinkTime = now()
                emptyMap<String, String>()
            }
            "api/alexa/bind_info" -> mapOf("is_linking" to (me.alexaLinkTime != 0L), "date_time" to me.alexaLinkTime / 1000,
                "devices" to devices.values.filter { it.owner == me.uid }.map {
                    mapOf("sn" to it.sn, "mesh_id" to it.meshId, "product" to it.product, "mark" to it.mark, "work_alexa" to it.alexa)
                })
            "api/alexa/unlink" -> emptyMap<String, String>().also { me.alexaLinkTime = 0L }
            "api/alexa/device" -> emptyMap<String, String>().also {
                devices[c.str("sn")]?.takeIf { it.owner == me.uid }?.alexa = (c.map["operation"] as Number).toInt()
            }
            else -> throw NoSuchElementException(c.path)
        }
    }

    // Accounts a router's management is granted to

    private fun routerAccounts(c: Call): Any? {
        // the older mesh screens name the router by its mesh id alone
        val meshId = c.str("mesh_id") ?: c.param("mesh_id")
        val sn = c.str("sn") ?: c.param("sn").ifEmpty { devices.values.firstOrNull { meshId.isNotEmpty() && it.meshId == meshId }?.sn.orEmpty() }
        if (!owns(c, sn)) throw Refused(ACCOUNT_INVALID)
        val granted = routerAccounts.getOrPut(sn) { mutableListOf() }
        return when (c.path) {
            "api/router/shared_account" -> mapOf("accounts" to granted)
            "api/router/shared_account/add" -> {
                val account = c.str("account").orEmpty()
                if (find(account) == null) throw Refused(ACCOUNT_INVALID)
                if (account in granted) throw Refused(ALREADY_MEMBER)
                granted += account
                null
            }
            "api/router/shared_account/delete" -> null.also { granted.remove(c.str("account")) }
            else -> throw NoSuchElementException(c.path)
        }
    }

    private fun newId() = ByteArray(8).also(random::nextBytes).joinToString("") { "%02x".format(it) }

    companion object {
        const val SESSION_EXPIRED = 100417
        const val SESSION_UNKNOWN = 100418
        const val NOT_REGISTERED = 100421
        const val WRONG_PASSWORD = 100422
        const val CODE_EXPIRED = 100424
        const val CODE_WRONG = 100425
        const val CODE_UNKNOWN = 100426
        const val ALREADY_REGISTERED = 100428
        const val SAME_PASSWORD = 100430
        const val SENT_TOO_OFTEN = 100439
        const val PHONE_INVALID = 100443
        const val SEND_REFUSED = 100444
        const val CODE_TRIES = 100445
        const val THIRD_ALREADY_BOUND = 100454
        const val SERVER_ERROR = 100414
        const val ACCOUNT_INVALID = 101004
        const val ALREADY_MEMBER = 101010
        const val TOO_MANY_SHARES = 101017
        const val ALEXA_LINKED = 102132

        const val CODE_TIME = 5 * 60_000L
        const val CHECKED_FOR = 10 * 60_000L
        const val RESEND_AFTER = 60_000L
        const val SESSION_TIME = 7 * 24 * 3600_000L
        const val MAX_TRIES = 5
        const val MAX_SHARES = 5
        /** The older routers' report server's path of a router's report months (app.old.reportUrl). */
        const val REPORT_DATES = "tdwifi-monthly-report-api/show/dates/v1"

        private fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }

        /** Starts the server on a free port of 127.0.0.1 with the key of javax.net.ssl.trustStore. */
        @JvmStatic
        fun start(): CloudStub {
            val password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray()
            val keys = KeyStore.getInstance("PKCS12")
            FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { keys.load(it, password) }
            val keyManagers = KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers
            val tls = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
            val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            server.httpsConfigurator = HttpsConfigurator(tls)
            server.executor = Executors.newSingleThreadExecutor { Thread(it, "cloud-stub").apply { isDaemon = true } }
            return CloudStub(server).also {
                server.createContext("/", it::serve)
                server.start()
            }
        }
    }
}
