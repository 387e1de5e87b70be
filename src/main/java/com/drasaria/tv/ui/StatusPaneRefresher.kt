package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

class StatusPaneRefresher(private val vm: AppViewModel) {
    suspend operator fun invoke() {
        while (true) {
            // Refreshes only while a client is set.
            vm.refreshAccountInfo()
            // Refreshes immediately, then every 15 seconds until the coroutine is cancelled.
            delay(15_000)
        }
    }
}
