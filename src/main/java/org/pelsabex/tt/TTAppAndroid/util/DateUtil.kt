/*
 * Turns timestamps or date-time strings into "yyyy-MM-dd". It tries a numeric timestamp first,
 * then a leading date pattern, then an ISO parse, and returns "" when none works.
 */
package org.pelsabex.tt.TTAppAndroid.util

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 日期工具类
 */
object DateUtil {

    private val DATE_FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd")

    /**
     * 兼容多种日期输入并输出为 "yyyy-MM-dd" 格式。
     *
     * 支持的输入类型：
     * - 字符串："LocalDateTime toString" 格式，如 "2025-09-01T03:08:08.522877"
     * - 字符串："yyyy-MM-dd" 或 "yyyy-MM-dd'T'HH:mm..."
     * - 数字戳（秒或毫秒）
     */
    fun formatDate(value: String?): String {
        if (value.isNullOrBlank()) return ""
        val s = value.trim()

        // 数字时间戳（秒或毫秒）
        if (s.all { it.isDigit() } && s.length in 10..13) {
            val l = s.toLongOrNull() ?: return ""
            // Values below 10^12 count as seconds, so "1700000000" is multiplied by 1000; 13-digit
            // values are milliseconds. The day is taken in the system zone, so it can differ
            // between devices.
            val epochMillis = if (l < 1_000_000_000_000L) l * 1000 else l
            return try {
                Instant.ofEpochMilli(epochMillis).atZone(ZoneId.systemDefault()).toLocalDate().format(DATE_FMT)
            } catch (e: Exception) {
                ""
            }
        }

        // LocalDateTime toString 常见格式：yyyy-MM-dd'T'HH:mm... (无时区，毫秒可能不固定)
        // 优先尝试正则快速提取前 10 位日期部分
        val rx = Regex("^(\\d{4})-(\\d{2})-(\\d{2})")
        val m = rx.find(s)
        if (m != null) {
            // The digits are copied without checking, so "2025-13-45x" yields "2025-13-45".
            val (y, mo, d) = m.destructured
            return "$y-$mo-$d"
        }

        // 回退到解析前 10 位为 ISO 本地日期
        return try {
            // Text shorter than 10 characters throws here and is caught, giving "".
            LocalDate.parse(s.substring(0, 10)).format(DATE_FMT)
        } catch (e: Exception) {
            ""
        }
    }
}
