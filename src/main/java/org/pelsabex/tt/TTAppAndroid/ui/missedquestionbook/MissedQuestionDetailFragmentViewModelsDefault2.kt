/*
 * Defers to another producer function, calling it again on every invoke and returning whatever
 * ViewModelStoreOwner it yields.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.lifecycle.ViewModelStoreOwner

class MissedQuestionDetailFragmentViewModelsDefault2(private val ownerProducer: Function0<ViewModelStoreOwner>) :
    Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
