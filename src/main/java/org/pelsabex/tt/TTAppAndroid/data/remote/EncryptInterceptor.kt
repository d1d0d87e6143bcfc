package org.pelsabex.tt.TTAppAndroid.data.remote

import android.util.Base64

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

import okio.Buffer

import org.pelsabex.tt.TTAppAndroid.util.CryptoUtils

/**
 * 加密拦截器
 *
 * 工作流程：
 * 1. 生成 AES 密钥
 * 2. 用该密钥 AES 加密请求体 → 明文 body 替换为密文
 * 3. 将密钥转为 Base64，用 RSA 公钥加密 → 放入 encrypt-key 头部
 * 4. 发送加密后的请求
 */
class EncryptInterceptor : Interceptor {

    /**
     * Every path below strips isEncrypt, so the marker never reaches the server.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        // 检查是否标记需要加密
        if (request.header(HEADER_IS_ENCRYPT) != "true") {
            return chain.proceed(request)
        }

        // 只处理有请求体的 POST/PUT 请求
        if (request.method != "POST" && request.method != "PUT") {
            return chain.proceed(
                request.newBuilder().removeHeader(HEADER_IS_ENCRYPT).build()
            )
        }

        // 获取原始请求体
        val originalBody = request.body ?: run {
            return chain.proceed(
                request.newBuilder().removeHeader(HEADER_IS_ENCRYPT).build()
            )
        }

        // 读取请求体原始数据
        val buffer = Buffer()
        // Copies the whole body into memory and treats it as UTF-8 text.
        originalBody.writeTo(buffer)
        val originalString = buffer.readUtf8()

        // 生成 AES 密钥（十六进制字符串）
        val aesKeyHex = CryptoUtils.generateAesKeyHex()

        // AES 加密请求体
        val encryptedBody = CryptoUtils.aesEncrypt(originalString, aesKeyHex)

        // AES 密钥转 Base64 后用 RSA 公钥加密
        val keyBase64 = Base64.encodeToString(aesKeyHex.toByteArray(), Base64.NO_WRAP)
        // A fresh key is made per request. RSA wraps the Base64 of the hex string's bytes, not raw
        // key bytes, so the server must undo RSA, then Base64, then hex.
        val rsaEncryptedKey = CryptoUtils.rsaEncrypt(keyBase64)

        // 构建加密后的请求：body 替换为密文，添加 encrypt-key 头部，移除 isEncrypt 标记
        val encryptedRequestBody = encryptedBody.toRequestBody(
            "text/plain; charset=utf-8".toMediaType()
        )

        // method() with the same verb only swaps the body. Content type becomes text/plain.
        val newRequest = request.newBuilder().apply {
            // 移除自定义标记头
            removeHeader(HEADER_IS_ENCRYPT)
            // 添加 RSA 加密的 AES 密钥
            header(HEADER_ENCRYPT_KEY, rsaEncryptedKey)
            // 替换请求体
            method(request.method, encryptedRequestBody)
        }.build()

        return chain.proceed(newRequest)
    }

    companion object {
        const val HEADER_IS_ENCRYPT = "isEncrypt"
        const val HEADER_ENCRYPT_KEY = "encrypt-key"
    }
}
