/*
 * Wraps one of two actions in a single function object, chosen by classId: starting playback of a
 * movie, or adding search-result rows to a lazy list. The item constructor fixes classId at 0 and
 * binds a VodItem with an optional WatchEntry; invoking it with a Boolean builds a NowPlaying and
 * hands it to the controller. The list constructor takes the classId from its caller and binds a
 * list with an AppViewModel; invoking it with a LazyListScope adds one row per element. Each
 * branch casts the argument and the stored fields to the types its classId expects, and throws on
 * a mismatch.
 */
package com.drasaria.tv

import androidx.compose.foundation.lazy.LazyListScope

import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.WatchEntry
import com.drasaria.tv.ui.ItemKeyLambda
import com.drasaria.tv.ui.ItemContentType
import com.drasaria.tv.ui.UniversalSearchVodItems

class MoviePlayOrSearchRow private constructor(
    val classId: Int,
    val controller: VodController,
    val itemOrList: Any?,
    val entryOrModel: Any?,
) : (Any?) -> Unit {
    constructor(controller: VodController, item: VodItem, entry: WatchEntry?)
            : this(0, controller, item, entry)

    constructor(list: List<*>, controller: VodController, model: AppViewModel, classId: Int)
            : this(classId, controller, list, model)

    override fun invoke(value: Any?) {
        when (classId) {
            0 -> {
                // Resume from the saved position unless a restart was requested
                var start = 0L
                // true means restart from 0; false resumes from the entry's posMs, or from 0 when
                // there is no entry.
                if (!(value as Boolean)) {
                    start = (entryOrModel as WatchEntry?)?.posMs ?: 0L
                }
                val client = this.controller.clientOf()
                // With no client, nothing is started and the call simply returns.
                if (client != null) {
                    val vodItem = this.itemOrList as VodItem
                    val ext = vodItem.ext ?: "mp4"
                    val id = vodItem.id
                    val heroInfo = this.controller.movieInfo[id]
                    val unique = "m:$id"

                    // Year from movieInfo wins when not blank, and genre comes only from there:
                    // "2019" and "Drama" give "2019 · Drama", while a year alone gives "2019".
                    val year = heroInfo?.year?.takeIf { it.isNotBlank() } ?: vodItem.year
                    val genre = heroInfo?.genre?.takeIf { it.isNotBlank() }
                    val sub = listOfNotNull(year, genre).joinToString(" · ")

                    val url = client.playUrl("movie", "$id.$ext")
                    val entry = WatchEntry(
                        "m:$id", 0L,
                        if (heroInfo != null) heroInfo.durationSecs.toLong() * 1000 else 0L,
                        0L, vodItem.name, vodItem.poster, ext,
                        null, null, null, null,
                    )
                    this.controller.start(NowPlaying(unique, vodItem.name, sub, url, entry), start)
                }
            }

            1 -> {
                val content = value as LazyListScope
                val keyLambda = ItemKeyLambda(7)
                val list = itemOrList as List<*>
                content.items(
                    count = list.size,
                    key = { i: Int -> keyLambda(i, list[i]!!) },
                    contentType = ItemContentType(list, 5),
                    itemContent = { i: Int ->
                        UniversalSearchVodItems(
                            list as List<VodItem>, controller, entryOrModel as AppViewModel, 0
                        )(this, i)
                    }
                )
            }

            else -> {
                val content = value as LazyListScope
                val keyLambda = ItemKeyLambda(8)
                val list = itemOrList as List<*>
                content.items(
                    count = list.size,
                    key = { i: Int -> keyLambda(i, list[i]!!) },
                    contentType = ItemContentType(list, 6),
                    itemContent = { i: Int ->
                        UniversalSearchVodItems(
                            list as List<VodItem>, controller, entryOrModel as AppViewModel, 1
                        )(this, i)
                    }
                )
            }
        }
    }
}
