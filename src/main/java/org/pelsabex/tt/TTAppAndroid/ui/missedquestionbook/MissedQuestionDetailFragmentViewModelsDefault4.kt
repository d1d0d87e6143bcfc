/*
 * Produces the CreationExtras used to build a ViewModel, preferring an explicit producer and
 * otherwise falling back to defaults taken from the owner.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("DEPRECATION")
class MissedQuestionDetailFragmentViewModelsDefault4(private val extrasProducer:
        Function0<CreationExtras?>?,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<CreationExtras> {
    /**
     * A null producer, or one that returns null, falls through to the owner; an owner without
     * default factory support yields CreationExtras.Empty.
     */
    override fun invoke(): CreationExtras = extrasProducer?.invoke() ?: ownerDelegate.value.let {
        owner ->
        if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
