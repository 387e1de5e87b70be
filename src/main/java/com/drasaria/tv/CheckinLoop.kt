package com.drasaria.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Heartbeat loop (5 min): checks in with the server while the Live TV screen is
 * showing and the device has a token.
 */
internal suspend fun CoroutineScope.checkinLoop(model: AppViewModel) {
    while (isActive) {
        // The first checkin comes 5 minutes after start, not at once.
        delay(300_000)
        // checkin() also returns early without a token.
        if (model.screen == Screen.LIVE && model.deviceToken != null) {
            model.checkin()
        }
    }
}
