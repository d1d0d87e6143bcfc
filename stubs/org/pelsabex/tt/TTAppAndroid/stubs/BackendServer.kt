/*
 * Stand-in for the TT backend behind RetrofitClient.BASE_URL, which can't be had here.
 * An in-memory HTTP server (the JDK's HttpServer) on 127.0.0.1 at a free port, written from the
 * app's own calls in the data/remote Api interfaces: the {code, msg, data} envelope with msg set to the key
 * of the app's message string, HTTP 401 for a missing or unknown token, decryption of the bodies
 * that EncryptInterceptor/CryptoUtils encrypt (with the server's own RSA key pair), and uploaded
 * files served at absolute URLs without a token. Accounts, QuestionBook, QuestionBank and
 * MarkingPapers hold the data and answer their endpoints.
 *
 *     val server = BackendServer().start().exportSettings()   // then start the app
 */
package org.pelsabex.tt.TTAppAndroid.stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayInputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyPairGenerator
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

class BackendServer {

    private val keyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /** The server's RSA public key, X.509 SubjectPublicKeyInfo in Base64, for CryptoUtils. */
    val publicKeyBase64: String = Base64.getEncoder().encodeToString(keyPair.public.encoded)

    /** "http://127.0.0.1:<port>/", known once started. */
    lateinit var baseUrl: String
        private set

    private var http: HttpServer? = null
    private val routes = mutableListOf<Route>()
    private val files = HashMap<String, StoredFile>()
    private var lastId = 0L

    internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    internal val accounts = Accounts(this)
    internal val book = QuestionBook(this)
    internal val bank = QuestionBank(this)
    internal val marking = MarkingPapers(this)

    init {
        accounts.routes()
        book.routes()
        bank.routes()
        marking.routes()
        route("GET", "files/(.+)", token = false) { call ->
            files[call.group(1)]?.let { Raw(it.type, it.bytes) } ?: throw HttpStatus(404)
        }
    }

    fun start(): BackendServer {
        System.setProperty("java.awt.headless", "true")
        val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        server.createContext("/") { handle(it) }
        server.start()
        http = server
        baseUrl = "http://127.0.0.1:${server.address.port}/"
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    /** Points the app at this server: the settings RetrofitClient and CryptoUtils read once. */
    fun exportSettings(): BackendServer {
        System.setProperty("tt.baseUrl", baseUrl)
        System.setProperty("tt.rsaPublicKey", publicKeyBase64)
        return this
    }

    /** The SMS code last sent to [phone] and not used yet, as the SMS gateway would deliver it. */
    @Synchronized
    fun lastSmsCode(phone: String): String? = accounts.smsCodes[phone]

    /** The code drawn in the captcha image issued last. */
    @Synchronized
    fun lastCaptchaCode(): String? = accounts.lastCaptchaCode

    /** The code of the captcha [uuid], while it has not been checked. */
    @Synchronized
    fun captchaCode(uuid: String): String? = accounts.captchas[uuid]

    internal fun nextId(): Long = ++lastId

    internal fun route(method: String, path: String, token: Boolean = true, handler: (Call) -> Any?) {
        routes += Route(method, Regex(path.replace("{id}", "(\\d+)")), token, handler)
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        try {
            val body = exchange.requestBody.readBytes()
            if (body.size > MAX_BODY_BYTES) throw HttpStatus(413)
            val path = exchange.requestURI.path.removePrefix("/")
            val (route, match) = routes.firstNotNullOfOrNull { route ->
                route.path.matchEntire(path)?.takeIf { route.method == exchange.requestMethod }?.let { route to it }
            } ?: throw HttpStatus(404)
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            val user = if (route.token) accounts.userFor(token) ?: throw HttpStatus(401) else null
            when (val data = route.handler(Call(this, exchange, match, body, user, token))) {
                is Raw -> send(exchange, 200, data.type, data.bytes)
                else -> reply(exchange, 200, 200, "message.success", data)
            }
        } catch (e: Failure) {
            reply(exchange, 200, e.code, e.message, null)
        } catch (e: HttpStatus) {
            val msg = if (e.status == 401) "message.error.unauthorized" else "message.error.requestFailed"
            reply(exchange, e.status, e.status, msg, null)
        } catch (e: Exception) {
            e.printStackTrace()
            reply(exchange, 500, 500, "message.error.serverBusy", null)
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, code: Int, msg: String, data: Any?) {
        val json = gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data))
        send(exchange, status, "application/json; charset=utf-8", json.toByteArray())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /**
     * Undoes EncryptInterceptor: RSA/PKCS1 gives the Base64 of the 32 hex characters, whose ASCII
     * bytes are the AES-256 key (not hex-decoded) of the AES/ECB/PKCS5 body in Base64.
     */
    internal fun decrypt(encryptKey: String, body: String): String {
        val rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keyPair.private) }
        val keyBase64 = String(rsa.doFinal(Base64.getDecoder().decode(encryptKey.trim())), Charsets.UTF_8)
        val aesKey = Base64.getDecoder().decode(keyBase64)
        val aes = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES")) }
        return String(aes.doFinal(Base64.getDecoder().decode(body.trim())), Charsets.UTF_8)
    }

    /** Keeps the multipart part "file" and answers its absolute public URL. */
    internal fun upload(call: Call, dir: String): Map<String, Any?> {
        val part = call.filePart() ?: fail("message.error.requestBodyEmpty")
        val name = UUID.randomUUID().toString().replace("-", "")
        val ext = part.filename.substringAfterLast('.', "").lowercase().takeIf { it.matches(Regex("[a-z0-9]{1,5}")) } ?: "bin"
        val path = "$dir/${LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)}/$name.$ext"
        val image = runCatching { ImageIO.read(ByteArrayInputStream(part.bytes)) }.getOrNull()
        files[path] = StoredFile(part.type, part.bytes, image?.width, image?.height)
        return mapOf("url" to "${baseUrl}files/$path", "width" to image?.width, "height" to image?.height, "traceId" to name)
    }

    /** Width and height of an image this server stores at [url], or null. */
    internal fun imageSize(url: String): Pair<Int, Int>? =
        files[url.removePrefix("${baseUrl}files/")]?.let { file -> file.width?.let { it to file.height!! } }

    private class Route(val method: String, val path: Regex, val token: Boolean, val handler: (Call) -> Any?)

    private class StoredFile(val type: String, val bytes: ByteArray, val width: Int?, val height: Int?)

    companion object {
        private const val MAX_BODY_BYTES = 20 * 1024 * 1024
    }
}

/** One request as a route sees it. [user] is set on the routes that need a token. */
internal class Call(
    private val server: BackendServer,
    private val exchange: HttpExchange,
    private val match: MatchResult,
    private val body: ByteArray,
    private val account: User?,
    val token: String?,
) {
    val user: User get() = account!!
    val id: Long get() = group(1).toLong()

    fun group(index: Int): String = match.groupValues[index]

    private val params: Map<String, String> by lazy {
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            decode(it.substringBefore('=')) to decode(it.substringAfter('='))
        }
    }

    fun query(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }

    /** A comma list such as masteryLevel=UNMASTERED,PARTIAL. */
    fun list(name: String): List<String>? = query(name)?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }

    fun int(name: String, default: Int): Int = query(name)?.toIntOrNull()?.takeIf { it > 0 } ?: default

    /** True when the filter [name] is absent or equals [value]. */
    fun eq(name: String, value: String?): Boolean = query(name).let { it == null || it == value }

    /** The JSON body, decrypted first when the request carries an encrypt-key header. */
    val json: JsonObject by lazy {
        val text = String(body, Charsets.UTF_8)
        val plain = exchange.requestHeaders.getFirst("encrypt-key")?.let { key ->
            runCatching { server.decrypt(key, text) }.getOrElse { fail("message.error.decryptFailed") }
        } ?: text
        runCatching { JsonParser.parseString(plain).asJsonObject }.getOrElse { fail("message.error.badRequest") }
    }

    fun <T> page(rows: List<T>, defaultSize: Int): Map<String, Any> {
        val page = int("page", 1)
        val size = int("size", defaultSize)
        val skip = ((page - 1).toLong() * size).coerceAtMost(rows.size.toLong()).toInt()
        return mapOf("records" to rows.drop(skip).take(size), "total" to rows.size, "current" to page, "size" to size)
    }

    /** The multipart/form-data part named "file". */
    fun filePart(): FilePart? {
        val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")
            ?.trim('"')?.takeIf { it.isNotEmpty() } ?: return null
        val delimiter = "\r\n--$boundary".toByteArray()
        var start = body.indexOf("--$boundary".toByteArray(), 0)
        while (start >= 0) {
            val headStart = start + boundary.length + 4
            val headEnd = body.indexOf("\r\n\r\n".toByteArray(), headStart).takeIf { it >= 0 } ?: return null
            val end = body.indexOf(delimiter, headEnd + 4).takeIf { it >= 0 } ?: return null
            val headers = String(body, headStart, headEnd - headStart, Charsets.UTF_8)
            if (Regex("name=\"file\"").containsMatchIn(headers)) {
                return FilePart(
                    Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1).orEmpty(),
                    Regex("(?i)content-type:\\s*(\\S+)").find(headers)?.groupValues?.get(1) ?: "application/octet-stream",
                    body.copyOfRange(headEnd + 4, end),
                )
            }
            start = end + 2
        }
        return null
    }

    private fun decode(text: String) = URLDecoder.decode(text, Charsets.UTF_8)

    private fun ByteArray.indexOf(needle: ByteArray, from: Int): Int {
        outer@ for (i in from..size - needle.size) {
            for (j in needle.indices) if (this[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
}

internal class FilePart(val filename: String, val type: String, val bytes: ByteArray)

/** Raw bytes answered as they are (files, share pages) instead of the envelope. */
internal class Raw(val type: String, val bytes: ByteArray)

/** A business error: HTTP 200 with code != 200 and msg the key of the app's message string. */
internal class Failure(val code: Int, override val message: String) : Exception(message)

internal class HttpStatus(val status: Int) : Exception()

internal fun fail(msg: String, code: Int = 500): Nothing = throw Failure(code, msg)

internal fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))

internal fun JsonObject.str(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

internal fun JsonObject.bool(name: String): Boolean? = get(name)?.takeIf { it.isJsonPrimitive }?.asBoolean

internal fun JsonObject.long(name: String): Long? = get(name)?.takeIf { it.isJsonPrimitive }?.asLong

internal fun JsonObject.strings(name: String): List<String>? =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }

internal fun JsonObject.longs(name: String): List<Long>? =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asLong }
