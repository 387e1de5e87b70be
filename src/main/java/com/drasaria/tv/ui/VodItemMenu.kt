/*
 * Action for a VOD item chosen by classId: 0 toggles it in movie favorites, 1 opens the shows menu
 * and then the series, and any other value toggles it in series favorites. The secondary
 * constructor fixes classId to 1.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MenuItem
import com.drasaria.tv.ToastMsg
import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem

class VodItemMenu(
    private val vod: VodController,
    private val item: VodItem,
    private val vm: AppViewModel,
    private val classId: Int,
) : () -> Unit {
    constructor(vm: AppViewModel, vod: VodController, item: VodItem) : this(vod, item, vm, classId = 1)


    override fun invoke() {
        when (classId) {
            0 -> {
                val added = vod.toggleFavorite(vod.movies, item)
                // toggleFavorite's result picks the wording: for an item named Dune, true gives "★
                // Added Dune to Favorites" and false gives "Removed Dune from Favorites".
                vm.toast = ToastMsg((if (added) "★ Added " else "Removed ") + item.name + (if (added) " to Favorites" else " from Favorites"))
            }

            1 -> {
                vm.openMenu(MenuItem.SHOWS)
                vod.openSeries(item)
            }

            else -> {
                val added = vod.toggleFavorite(vod.series, item)
                vm.toast = ToastMsg((if (added) "★ Added " else "Removed ") + item.name + (if (added) " to Favorites" else " from Favorites"))
            }
        }
    }
}
