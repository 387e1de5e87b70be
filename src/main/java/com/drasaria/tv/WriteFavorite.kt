/*
 * Persists a section's favorites snapshot to a per-account file named from the section kind plus
 * "-fav", writing the items inside the store's write callback.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.VodItem

suspend fun writeFavorite(controller: VodController, account: Account, section: VodController.Section, snapshot: List<VodItem>) {
    controller.store.write(
        controller.store.fileFor(
            account,
            section.kind.name + "-fav"
        )
    ) { controller.store.writeItems(it, snapshot) }
}
