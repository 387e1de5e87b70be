package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ToastMsg
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.VodItem

private class PosterGridAction(
    private val vod: VodController,
    private val sec: VodController.Section,
    private val item: VodItem,
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        // A true result is reported as an addition and false as a removal in the toast.
        val v = vod.toggleFavorite(sec, item)
        vm.toast = ToastMsg(if (v) "\u2605 Added ${item.name} to Favorites" else "Removed ${item.name} from Favorites")
    }
}

private class PosterGridCategoryAction(
    private val vod: VodController,
    private val sec: VodController.Section,
    private val category: Category,
    private val onSelected: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Choosing a category selects it with 0L as the third argument, then notifies the caller.
        vod.select(sec, category.id, 0L)
        onSelected()
    }
}
