/*
 * Wraps a one-argument lambda as a lifecycle Observer, exposing it through FunctionAdapter so that
 * wrappers around one lambda compare and hash alike.
 */
package org.pelsabex.tt.TTAppAndroid.ui.missedquestionbook

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/** Observer that forwards to a function; equality follows the wrapped function. */
internal class MissedQuestionDetailFragmentSamObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) { function(value) }

    /**
     * The other object must be both an Observer and a FunctionAdapter; a plain Observer never
     * matches, even if it forwards to the same lambda.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter &&
            functionDelegate == other.functionDelegate

    override fun hashCode(): Int = functionDelegate.hashCode()
}
