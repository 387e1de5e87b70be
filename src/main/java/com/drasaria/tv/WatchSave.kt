package com.drasaria.tv

import com.drasaria.tv.data.Account

import kotlinx.coroutines.delay

internal suspend fun scheduleWatchSave(controller: VodController, account: Account) {
    // Waits 1.5 s; entries are read after the wait, so the write reflects that moment.
    delay(1500L)
    val store = controller.store
    val entries = controller.watch.values
    store.write(store.f(account, "watch")) { store.writeWatch(it, entries) }
}
