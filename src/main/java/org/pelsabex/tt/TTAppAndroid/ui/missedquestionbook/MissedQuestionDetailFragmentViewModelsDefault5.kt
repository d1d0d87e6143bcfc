/*
 * Chooses the ViewModelProvider.Factory for building the ViewModel: the lazily resolved owner's
 * default factory when the owner offers one, else the fragment's own default factory.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("DEPRECATION")
class MissedQuestionDetailFragmentViewModelsDefault5(private val fragment: Fragment,
        private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val owner: ViewModelStoreOwner = ownerDelegate.value
        return if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelProviderFactory
        } else {
            // For example, an owner that implements only ViewModelStoreOwner ends up with this
            // fragment's factory.
            fragment.defaultViewModelProviderFactory
        }
    }
}
