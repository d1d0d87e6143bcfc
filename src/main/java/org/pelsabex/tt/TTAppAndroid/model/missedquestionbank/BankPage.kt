package org.pelsabex.tt.TTAppAndroid.model.missedquestionbank

import com.google.gson.annotations.SerializedName

/** 分页：后端返回 records 字段 */
data class BankPage(
    @SerializedName("records") val list: List<BankVO> = emptyList(),
    val total: Long = 0,
)
