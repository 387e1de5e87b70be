package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.VodKind

// Load persisted watch state + favorites once the active account is known.
internal suspend fun VodController.onAccountReady(account: Account) {
    // Replaces any previous watch state and favorites wholesale.
    watch = store.loadWatch(account)
    movies.favorites = store.loadFavorites(account, VodKind.MOVIES)
    series.favorites = store.loadFavorites(account, VodKind.SERIES)
}
