package com.drasaria.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Background refresh loop. Every 5 minutes, while the Live TV screen is showing,
 * the player isn't fullscreen and no VOD title is playing, the lineup is
 * re-fetched once it is over 24 hours old and the guide is refreshed if old.
 */
internal suspend fun CoroutineScope.lineupRefreshLoop(model: AppViewModel) {
    while (isActive) {
        // Only refreshes on the Live screen, with the player not fullscreen and no VOD title
        // playing.
        delay(300_000)                    // wake every 5 min; the lineup itself refreshes every 24 h
        if (model.screen == Screen.LIVE && !model.fullscreen && model.vod.now == null) {
            val lineup = model.lineup
            // Stale when no lineup is loaded or it was fetched over 24 h ago (86_400_000 ms).
            val stale = lineup == null ||
                System.currentTimeMillis() - lineup.fetchedAt > 86_400_000
            if (stale) model.refreshLineup(false)
            // Runs on every qualifying wake, whether or not the lineup was stale.
            model.refreshGuideIfOld(false)
        }
    }
}
