/*
 * Stand-in for the backend's sign-in and user service (auth/…, resource/sms/code, system/user/…),
 * with two outside services it leans on:
 * - the SMS gateway: a code is kept for the phone number and printed to the console;
 * - WeChat's sign-in, not rebuilt: a plain stand-in takes the social code as the WeChat account's
 *   identity.
 * Image captchas are PNGs drawn (java.awt, headless) from a random code; each is checked once.
 */
package org.pelsabex.tt.TTAppAndroid.stubs

import com.google.gson.JsonObject
import java.awt.Color
import java.awt.Font
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Base64
import java.util.UUID
import javax.imageio.ImageIO

internal class User(val id: Long, val phone: String) {
    var password = ""
    var nickName: String? = phone
    var email: String? = null
    var birthDate: String? = null
    var grade: String? = null

    /** Days with learning activity, for the learning-centre streak. */
    val activeDays = sortedSetOf<LocalDate>()

    fun active() {
        activeDays += LocalDate.now()
    }

    fun info() = mapOf(
        "userId" to id, "userName" to phone, "nickName" to nickName, "phoneNumber" to phone,
        "email" to email, "birthDate" to birthDate, "grade" to grade,
    )
}

internal class Accounts(private val server: BackendServer) {
    private val users = LinkedHashMap<String, User>()   // by phone number
    private val tokens = HashMap<String, User>()
    private val wechat = HashMap<String, User>()        // WeChat identity (the social code) -> user
    val captchas = HashMap<String, String>()            // uuid -> code, removed once checked
    val smsCodes = HashMap<String, String>()            // phone -> code last sent, removed once used
    var lastCaptchaCode: String? = null
    private val random = SecureRandom()

    fun userFor(token: String?): User? = token?.let { tokens[it] }

    fun routes() = with(server) {
        route("GET", "auth/code", token = false) { captcha() }
        route("GET", "resource/sms/code", token = false) { sendSms(it.query("phoneNumber")) }
        route("POST", "auth/login", token = false) { login(it.json) }
        route("POST", "auth/register", token = false) { register(it.json) }
        route("POST", "auth/social/callback") { bindWechat(it.user, it.json) }
        route("POST", "auth/logout") { tokens.remove(it.token); null }
        route("GET", "system/user/getInfo") { it.user.info() }
        route("GET", "system/user/isEmptyPassword") { it.user.password.isEmpty() }
        route("PUT", "system/user/profile") { updateProfile(it.user, it.json) }
        route("PUT", "system/user/password") { changePassword(it.user, it.json) }
    }

    private fun login(body: JsonObject): Any = when (body.str("grantType")) {
        "password" -> {
            checkCaptcha(body)
            val user = users[body.str("phoneNumber")] ?: fail("message.error.userNotFound")
            if (user.password.isEmpty() || user.password != body.str("password")) fail("message.error.userExistsPasswordWrong")
            issueToken(user)
        }
        "sms" -> {
            checkCaptcha(body)
            val phone = checkSms(body)
            // First use creates the user with no password, so isEmptyPassword answers true.
            issueToken(users.getOrPut(phone) { User(server.nextId(), phone) })
        }
        "social" -> issueToken(wechat[wechatIdentity(body)] ?: fail("message.error.wechatUnboundUsePhoneLogin"))
        else -> fail("message.error.unsupportedGrantType")
    }

    private fun register(body: JsonObject): Any {
        checkCaptcha(body)
        val phone = checkSms(body)
        if (phone in users) fail("message.error.registerFailed")
        val user = User(server.nextId(), phone)
        user.password = body.str("password")?.takeIf { it.isNotEmpty() } ?: fail("message.error.passwordRequired")
        user.grade = body.str("grade")
        users[phone] = user
        return issueToken(user)
    }

    private fun bindWechat(user: User, body: JsonObject): Any? {
        val identity = wechatIdentity(body)
        if (wechat[identity].let { it != null && it !== user }) fail("message.error.socialAlreadyBound")
        wechat[identity] = user
        return null
    }

    /**
     * The social code itself is taken as the identity here, and it works for any number of logins.
     * In WeChat's own OAuth a code is single-use and is exchanged with WeChat's server for the
     * account's openid.
     */
    private fun wechatIdentity(body: JsonObject): String =
        body.str("socialCode")?.takeIf { it.isNotBlank() } ?: fail("message.error.socialParamRequired")

    private fun updateProfile(user: User, body: JsonObject): Any? {
        checkCaptcha(body)
        // Absent fields stay as they are.
        body.str("nickName")?.let { user.nickName = it }
        body.str("email")?.let { user.email = it }
        body.str("birthDate")?.let { user.birthDate = it }
        body.str("grade")?.let { user.grade = it }
        return null
    }

    private fun changePassword(user: User, body: JsonObject): Any? {
        if (user.password.isNotEmpty() && body.str("oldPassword") != user.password) fail("message.error.currentPasswordWrong")
        user.password = body.str("newPassword")?.takeIf { it.isNotEmpty() } ?: fail("message.error.newPasswordRequired")
        return null
    }

    private fun issueToken(user: User): Any {
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return mapOf("access_token" to token)
    }

    private fun sendSms(phone: String?): Any? {
        if (phone == null || !PHONE.matches(phone)) fail("message.error.phoneInvalid")
        val code = "%06d".format(random.nextInt(1_000_000))
        smsCodes[phone] = code
        println("[sms] code $code sent to $phone")
        return null
    }

    /** Checks the SMS code sent to the body's phoneNumber and uses it up; answers the phone. */
    private fun checkSms(body: JsonObject): String {
        val phone = body.str("phoneNumber")?.takeIf { PHONE.matches(it) } ?: fail("message.error.phoneInvalid")
        val code = body.str("smsCode")?.trim()?.takeIf { it.isNotEmpty() } ?: fail("message.error.smsCodeRequired")
        val sent = smsCodes[phone] ?: fail("message.error.smsCodeInvalid")
        if (sent != code) fail("message.error.smsCodeIncorrect")
        smsCodes.remove(phone)
        return phone
    }

    /** The captcha named by uuid is checked once, right or wrong. */
    private fun checkCaptcha(body: JsonObject) {
        val code = body.str("code")?.trim()?.takeIf { it.isNotEmpty() } ?: fail("message.error.captchaRequired")
        val expected = body.str("uuid")?.let { captchas.remove(it) } ?: fail("message.error.captchaExpired")
        if (!expected.equals(code, ignoreCase = true)) fail("message.error.captchaIncorrect")
    }

    private fun captcha(): Any {
        val code = (1..4).map { CAPTCHA_CHARS[random.nextInt(CAPTCHA_CHARS.length)] }.joinToString("")
        val uuid = UUID.randomUUID().toString().replace("-", "")
        captchas[uuid] = code
        lastCaptchaCode = code
        return mapOf("captchaEnabled" to true, "uuid" to uuid, "img" to Base64.getEncoder().encodeToString(draw(code)))
    }

    private fun draw(code: String): ByteArray {
        val image = BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(0xF2F2F2)
        g.fillRect(0, 0, image.width, image.height)
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        repeat(5) {
            g.color = Color(random.nextInt(0xFFFFFF))
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40))
        }
        g.font = Font(Font.SANS_SERIF, Font.BOLD, 28)
        code.forEachIndexed { i, c ->
            g.color = Color(random.nextInt(120), random.nextInt(120), random.nextInt(120))
            g.drawString(c.toString(), 10 + i * 26, 28 + random.nextInt(6))
        }
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    companion object {
        private val PHONE = Regex("1[3-9]\\d{9}")
        private const val CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    }
}
