/*
 * Sort orders for bank listings, each with its wire name.
 */
package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

import com.google.gson.annotations.SerializedName

enum class BankSort {
    @SerializedName("latest") LATEST,
    @SerializedName("popular") POPULAR,
    @SerializedName("most_collected") MOST_COLLECTED,
    ;
    /**
     * Must match the SerializedName strings above when a value is added.
     */
    val apiValue: String get() = when (this) {
        LATEST -> "latest"
        POPULAR -> "popular"
        MOST_COLLECTED -> "most_collected"
    }
}
