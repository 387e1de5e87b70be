package com.drasaria.tv

import com.drasaria.tv.data.XtreamClient
import java.util.concurrent.CancellationException

/** Account status — best-effort, left unchanged on failure. */
internal suspend fun AppViewModel.loadAccountInfo(client: XtreamClient) {
    try {
        accountInfo = client.login()
    } catch (e: Exception) {
        // Cancellation still propagates; only ordinary failures are swallowed.
        if (e is CancellationException) throw e
        // failures are ignored
    }
}
