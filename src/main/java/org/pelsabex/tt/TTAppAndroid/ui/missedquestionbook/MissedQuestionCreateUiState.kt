/*
 * Immutable state for creating a missed question, holding submit and upload flags, uploaded image
 * URLs and inserted image markdown.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

data class MissedQuestionCreateUiState(
    val isSubmitting: Boolean = false,
    val isUploading: Boolean = false,
    val uploadedImageUrls: List<String> = emptyList(),
    val insertedImageMarkdown: String? = null
)
