/*
 * Returns the given address unchanged, null included.
 */
package org.pelsabex.tt.TTAppAndroid.util

/**
 * 图片路径解析器：当前原样返回传入的地址。
 */
object ImageUrlResolver {
    fun resolve(url: String?): String? = url
}
