package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ResumeAsk
import com.drasaria.tv.VodController
import com.drasaria.tv.VodController.Section
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind

/** Click actions of the poster grid, category rows and episode rows; [classId] picks the action. */
class PosterGridAction : () -> Unit {
    private val classId: Int
    private val vod: Any?
    private val sec: Any?
    private val item: Any?

    constructor(controller: VodController, sec: Any?, item: Any?, classId: Int) {
        this.classId = classId
        this.vod = controller
        this.sec = sec
        this.item = item
    }

    /**
     * The fields are the same and only the argument order differs. The meaning of sec, vod and
     * item comes from classId, not from the constructor used.
     */
    constructor(sec: Any?, vod: Any?, item: Any?, classId: Int) {
        this.classId = classId
        this.sec = sec
        this.vod = vod
        this.item = item
    }

    override fun invoke() {
        when (classId) {
            0 -> {
                val kind = (sec as Section).kind
                val vodItem = item as VodItem
                val controller = vod as VodController
                // Every kind other than MOVIES opens as a series.
                if (kind == VodKind.MOVIES) {
                    controller.chooseMovie(vodItem)
                } else {
                    controller.openSeries(vodItem)
                }
            }
            1 -> {
                val id = (vod as Category).id
                (sec as AppViewModel).selectCategory(id, 0L)
                (item as Function0<*>).invoke()
            }
            2 -> {
                val controller = vod as VodController
                val info = sec as SeriesInfo
                val episode = item as Episode
                // Episode watch entries are keyed "e:" plus the episode id.
                val entry = controller.watch["e:" + episode.id]
                val play = { resume: Boolean -> controller.playEpisode(info, episode, entry, resume) }
                // Offer to resume an unfinished episode watched for more than ten seconds.
                if (entry != null && !entry.watched && entry.posMs > 10000L) {
                    // The label reads like "S1 E3 · Title". The question holds play, so the choice
                    // is made later.
                    controller.ask = ResumeAsk(
                        "S" + episode.season + " E" + episode.num + " · " + episode.title,
                        entry.posMs,
                        play,
                    )
                } else {
                    // With no entry, a watched one, or ten seconds or less, play runs at once with
                    // resume set.
                    play(true)
                }
            }
            else -> {
                val id = (item as Category).id
                (vod as VodController).select(sec as Section, id, 250L)
            }
        }
    }
}
