/*
 * Serves as one one-argument callback in two roles, chosen by which constructor built it: starting
 * an episode or filling a lazy list with season rows. The episode role passes the series info, the
 * episode and a start position to the controller's playEpisode. The list role adds one item per
 * season of info. Each item gets its key from ItemKeyLambda and its type from ItemContentType, and
 * is drawn by a SeasonItem that shares the two focus requesters.
 */
package com.drasaria.tv

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester

import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.WatchEntry
import com.drasaria.tv.ui.ItemKeyLambda
import com.drasaria.tv.ui.ItemContentType
import com.drasaria.tv.ui.SeasonItem

/**
 * With classId 0 an episode is played, and the two Any? fields hold an Episode and a WatchEntry?.
 * Any other classId lists the seasons of info, and the two fields hold FocusRequesters.
 */
class EpisodePlayOrSeasonList private constructor(val classId: Int, val controller: VodController, val info: SeriesInfo, val episodeOrRequester: Any?, val entryOrRequester: Any?)
    : (Any?) -> Unit {
    constructor(controller: VodController, seriesInfo: SeriesInfo, ep: Episode, entry: WatchEntry?)
            : this(0, controller, seriesInfo, ep, entry)

    constructor(seriesInfo: SeriesInfo, vodController: VodController, focusRequester: FocusRequester, requester: FocusRequester)
            : this(1, vodController, seriesInfo, focusRequester, requester)

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                val entry = this.entryOrRequester as WatchEntry?
                val start = if (!(value as Boolean) && entry != null) entry.posMs else 0L
                val ep = this.episodeOrRequester as Episode

                this.controller.playEpisode(this.info, ep, start)
            }

            else -> {
                // Adds one item per season, so an empty seasons list adds none.
                val content = value as LazyListScope
                val seasons = this.info.seasons
                val keyLambda = ItemKeyLambda(6)
                val size = seasons.size
                val key = { i: Int -> keyLambda(i, seasons[i]) }
                val contentType = ItemContentType(seasons, 3)
                val requester = this.episodeOrRequester as FocusRequester
                val otherRequester = this.entryOrRequester as FocusRequester

                // One SeasonItem instance is shared by every row and is called with the row index.
                val itemContent = SeasonItem(
                    seasons, this.controller, requester, otherRequester
                )
                // count equals the number of seasons, so every index passed to key stays within
                // seasons.
                content.items(
                    count = size,
                    key = key,
                    contentType = contentType,
                    itemContent = { itemContent(this, it) }
                )
            }
        }
    }
}
