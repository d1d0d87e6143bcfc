package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

import org.pelsabex.tt.TTAppAndroid.model.markingpaper.MarkingRect

/**
 * 带编号标签的坐标框。
 *
 * @property num 编号。
 * @property rect 坐标框对象。
 */
data class LabeledRect(
    /** 编号 */
    val num: String,
    /** 坐标框对象 */
    val rect: MarkingRect,
)
