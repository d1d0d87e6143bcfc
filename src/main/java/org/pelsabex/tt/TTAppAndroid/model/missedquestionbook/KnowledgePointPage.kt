/*
 * Holds one page of knowledge point items, by default page 1 with size 20.
 */
package org.pelsabex.tt.TTAppAndroid.model.missedquestionbook

import com.google.gson.annotations.SerializedName

/**
 * The list property is filled from the JSON field named "records".
 */
data class KnowledgePointPage(
    @SerializedName("records")
    val list: List<KnowledgePointPageItem> = emptyList(),
    val total: Long = 0L,
    val current: Long = 1L,
    val size: Long = 20L
)
