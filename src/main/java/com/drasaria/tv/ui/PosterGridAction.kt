/*
 * Gathers several click handlers into one invokable class. The handler is picked by classId and
 * fed through untyped fields that each branch casts to what it needs. The first two constructors
 * take the id from the caller and differ only in the order of sec and vod. The third sets classId
 * to 4 for the favourite toggle and is the only one that stores vm.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ResumeAsk
import com.drasaria.tv.ToastMsg
import com.drasaria.tv.EpisodePlayOrSeasonList
import com.drasaria.tv.VodController
import com.drasaria.tv.VodController.Section
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind

/** Click actions of the poster grid, category rows and episode rows; [classId] picks the action. */
class PosterGridAction : () -> Unit {
    /**
     * 0 opens a poster, 1 selects a category through AppViewModel, 2 starts an episode, and 4
     * toggles a favourite; any other value selects a category on the VodController with 250L.
     */
    private val classId: Int
    private val vod: Any?
    private val sec: Any?
    private val item: Any?
    private val vm: AppViewModel?

    constructor(controller: VodController, sec: Any?, item: Any?, classId: Int) {
        this.classId = classId
        this.vod = controller
        this.sec = sec
        this.item = item
        this.vm = null
    }

    constructor(sec: Any?, vod: Any?, item: Any?, classId: Int) {
        this.classId = classId
        this.sec = sec
        this.vod = vod
        this.item = item
        this.vm = null
    }

    /** The favourite toggle of a poster card, with its toast. */
    constructor(vod: VodController, sec: VodController.Section, item: VodItem, vm: AppViewModel) {
        this.classId = 4
        this.vod = vod
        this.sec = sec
        this.item = item
        this.vm = vm
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val kind = (sec as Section).kind
                val vodItem = item as VodItem
                val controller = vod as VodController
                // Only MOVIES picks a movie; every other kind is opened as a series.
                if (kind == VodKind.MOVIES) {
                    controller.chooseMovie(vodItem)
                } else {
                    controller.openSeries(vodItem)
                }
            }
            1 -> {
                // In this branch vod holds the Category, sec the AppViewModel and item a callback,
                // which runs after the selection.
                val id = (vod as Category).id
                (sec as AppViewModel).selectCategory(id, 0L)
                (item as Function0<*>).invoke()
            }
            2 -> {
                val controller = vod as VodController
                val info = sec as SeriesInfo
                val episode = item as Episode
                // Episode progress is keyed by "e:" plus the id, so episode id 42 is looked up as
                // "e:42".
                val entry = controller.watch["e:" + episode.id]
                val play = EpisodePlayOrSeasonList(controller, info, episode, entry)
                // Offer to resume an unfinished episode watched for more than ten seconds.
                if (entry != null && !entry.watched && entry.posMs > 10000L) {
                    // Setting ask stores the play action for later instead of running it. For
                    // season 2, episode 5, titled "Pilot", the label reads "S2 E5 · Pilot".
                    controller.ask = ResumeAsk(
                        "S" + episode.season + " E" + episode.num + " · " + episode.title,
                        entry.posMs,
                        play,
                    )
                } else {
                    play(true)
                }
            }
            4 -> {
                vod as VodController; sec as Section; item as VodItem; vm as AppViewModel
                val v = vod.toggleFavorite(sec, item)
                // The toast follows toggleFavorite's result: true shows the added message and
                // false the removed one.
                vm.toast = ToastMsg(if (v) "\u2605 Added ${item.name} to Favorites" else "Removed ${item.name} from Favorites")
            }
            else -> {
                // Here item is the Category and the call is the same selection as the last class,
                // but with 250L instead of 0L.
                val id = (item as Category).id
                (vod as VodController).select(sec as Section, id, 250L)
            }
        }
    }
}

/**
 * A typed form of the category click: it selects the category with 0L and only then calls
 * onSelected.
 */
internal class PosterGridCategoryAction(
    private val vod: VodController,
    private val sec: VodController.Section,
    private val category: Category,
    private val onSelected: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        vod.select(sec, category.id, 0L)
        onSelected()
    }
}
