/*
 * Returns the ViewModelStore of a lazily resolved owner; the owner is computed on the first
 * invoke, not when this object is constructed.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class MissedQuestionDetailFragmentViewModelsDefault3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
