package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * Constant names double as the wire text when serialized by name, so keep them unchanged.
 */
enum class AiStatus {
    PENDING,    // 待处理
    PROCESSING, // 处理中
    COMPLETED,  // 已完成
    FAILED,     // 失败
    INVALID     // 无效
}
