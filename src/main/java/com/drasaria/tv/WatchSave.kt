package com.drasaria.tv

import com.drasaria.tv.data.Account

import kotlinx.coroutines.delay

internal suspend fun scheduleWatchSave(controller: VodController, account: Account) {
    // Waits 1.5 s; entries are read after the wait, so the write reflects that moment.
    delay(1500L)
    val store = controller.store
    val watch = controller.watch
    val entries = watch.values
    store.write(store.fileFor(account, "watch")) { store.writeWatch(it, entries) }
    // Progress recorded during the write found this save still running, so it is saved next.
    if (controller.watch !== watch) scheduleWatchSave(controller, account)
}
