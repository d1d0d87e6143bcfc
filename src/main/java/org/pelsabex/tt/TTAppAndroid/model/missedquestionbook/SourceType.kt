package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

/** 来源类型 */
enum class SourceType { MANUAL, PHOTO }
