package org.pelsabex.tt.TTAppAndroid.ui.markingpaper

/**
 * 批改试卷创建页的 UI 状态。
 *
 * @property isUploading 是否正在上传试卷图片。
 * @property isSubmitting 是否正在提交。
 * @property paperImages 试卷图片列表。
 */
data class MarkingPaperCreateUiState(
    val isUploading: Boolean = false,
    val isSubmitting: Boolean = false,
    val paperImages: List<String> = emptyList(),
)
