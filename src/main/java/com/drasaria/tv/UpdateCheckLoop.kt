package com.drasaria.tv

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/** Re-checks for an app update every 4 hours while the app stays open. */
internal suspend fun CoroutineScope.updateCheckLoop(model: AppViewModel) {
	while (isActive) {
		// 14_400_000 ms is 4 h; the first check waits a full interval.
		delay(14_400_000)
		model.checkForUpdate(force = false)
	}
}
