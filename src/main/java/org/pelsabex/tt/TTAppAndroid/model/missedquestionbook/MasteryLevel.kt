package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/**
 * Gson sends these by name, for example masteryLevel "PARTIAL" in requests.
 */
enum class MasteryLevel {
    UNMASTERED,  // 未掌握
    PARTIAL,     // 部分掌握
    MASTERED     // 已掌握
}
