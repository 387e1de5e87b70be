package com.drasaria.tv

import com.drasaria.tv.data.Account

/**
 * Persists the passed snapshot under the passed account; failures propagate to the caller.
 */
private suspend fun AppViewModel.saveEpgInBackground(
    snapshot: java.util.HashMap<Int, List<EpgItem?>?>,
    account: Account,
) {
    val s = store
    s.saveEpg(account, snapshot)
}
