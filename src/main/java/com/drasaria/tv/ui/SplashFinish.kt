package com.drasaria.tv.ui

import kotlinx.coroutines.delay

/**
 * Finish gate: once both the minimum display time has passed and the app is
 * ready, waits 250 ms and then calls [onFinished].
 */
suspend inline fun splashFinish(minDone: Boolean, ready: Boolean, onFinished: () -> Unit) {
    // When either flag is false this returns at once without waiting. Cancellation during the
    // delay skips onFinished.
    if (minDone && ready) {
        delay(250L)
        onFinished()
    }
}
