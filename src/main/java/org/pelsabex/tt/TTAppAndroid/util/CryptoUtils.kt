/*
 * Creates random AES keys in hex form and encrypts text with AES or with an RSA public key,
 * returning Base64 without line breaks. The public key comes from the tt.rsaPublicKey system
 * property, read once when the object is first used, or else from the built-in default. A hex key
 * from generateAesKeyHex is the form aesEncrypt expects.
 */
package org.pelsabex.tt.TTAppAndroid.util

import android.util.Base64

import java.security.KeyFactory
import java.security.SecureRandom
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object CryptoUtils {

    // RSA 公钥
    private val RSA_PUBLIC_KEY_BASE64 = System.getProperty("tt.rsaPublicKey") ?:
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAn/ZuIrZ8gHDxlwJnHSnq4PnLqfh9FsqtuysM/mJfTCH70srPiAXtp4g5GET/ArpHG8ne1zjmOZCtVDpTKhK4DT3lRcOnKcjPwwW0hS+SGEAXawIFkwZ/Gb67Iw33H3Jlc5LHd0zZBzFU/PA9wDyob4pkV8EUx7VycO/5uIwSnxCnSFeg4OQAhJQstMGAXMYFRF1Ste95pACilRHROXOBdh2xSbJQgHFRlrG7LrkXKXhrOQnF8EQB8GFeLXhANddoRDJ+z9/9JQ7KAAGdfb/sxaxpNBHQFtXy6Vq/ydQ5EdUWEzrWlzAjfjXgygZiJcs6NFyif5X9oUBH9DA+Y15xwwIDAQAB"

    /** 生成 16 字节随机 AES 密钥（返回 HEX 字符表示） */
    fun generateAesKeyHex(): String {
        // Each byte formats as two lowercase hex digits, so 16 bytes give 32 characters; a
        // negative byte such as -1 formats as "ff".
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.joinToString("") { "%02x".format(it) }
    }

    /**
     * 使用 AES/ECB/PKCS5Padding 加密，密钥为 HEX 字符串的 ASCII 字节
     * 返回结果为 Base64 字符串
     */
    fun aesEncrypt(plaintext: String, aesKeyHex: String): String {
        // 密钥为 HEX 字符串本身的 ASCII 字节
        val keyBytes = aesKeyHex.toByteArray(Charsets.UTF_8)
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        val secretKey = SecretKeySpec(keyBytes, "AES")
        // The hex text is used as ASCII bytes, so a 32-character key gives a 256-bit AES key; a
        // key whose UTF-8 length is not 16, 24 or 32 makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val plainBytes = plaintext.toByteArray(Charsets.UTF_8)
        // ECB takes no IV, so the same text and key always give the same output; padding rounds up
        // to 16 bytes, e.g. 5 bytes become 16, then 24 Base64 characters.
        val encrypted = cipher.doFinal(plainBytes)
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }

    /**
     * 使用 RSA/ECB/PKCS1Padding 加密（公钥），返回 Base64
     */
    fun rsaEncrypt(plaintext: String): String {
        // The key is decoded and parsed again on every call, as X.509 SubjectPublicKeyInfo bytes.
        val pubKeyBytes = Base64.decode(RSA_PUBLIC_KEY_BASE64, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(pubKeyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        val plainBytes = plaintext.toByteArray(Charsets.UTF_8)
        // PKCS#1 v1.5 padding is random, so each call gives different output; text longer than the
        // modulus size minus 11 bytes makes doFinal throw.
        val encrypted = cipher.doFinal(plainBytes)
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }
}
