/*
 * A no-argument function that always returns the fragment it was built with.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.fragment.app.Fragment

class MissedQuestionDetailFragmentViewModelsDefault1(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
