/*
 * Waits 2.6 seconds and then passes the same toast to onDismiss; a null toast returns at once.
 * Cancelling the coroutine during the delay means onDismiss is never called.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.ToastMsg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Dismisses the shown toast after a fixed delay.
class ToastHostDismiss(
    @JvmField val toast: ToastMsg?,
    @JvmField val onDismiss: (ToastMsg) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (toast != null) {
            delay(2600L)
            onDismiss(toast)
        }
    }
}
