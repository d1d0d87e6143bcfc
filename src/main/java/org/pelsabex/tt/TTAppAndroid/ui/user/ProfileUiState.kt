/*
 * Immutable snapshot of the profile screen's displayed fields and loading flag.
 */
package org.pelsabex.tt.TTAppAndroid.ui.user

data class ProfileUiState(
    val nickName: String = "",
    val phone: String = "",
    val grade: String = "",
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
