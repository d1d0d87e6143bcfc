package org.pelsabex.tt.TTAppAndroid.model.markingpaper

/** 矩形区域坐标信息 */
data class MarkingRect(
    val index: Int? = null,
    val x: Int? = null,
    val y: Int? = null,
    val w: Int? = null,
    val h: Int? = null
)
