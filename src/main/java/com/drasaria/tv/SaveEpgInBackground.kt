/*
 * Hands a snapshot of programme lists, keyed by Int and each paired with a Long, to the store for
 * one account.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.EpgEntry

internal suspend fun AppViewModel.saveEpgInBackground(
    snapshot: java.util.HashMap<Int, Pair<Long, List<EpgEntry>>>,
    account: Account,
) {
    val s = store
    s.saveEpg(account, snapshot)
}
