/*
 * Builds the content of a lazy list from one object that serves two layouts, chosen by variant:
 * grouped search results or a list of categories. Each constructor fixes variant and stores its
 * arguments in shared fields, which invoke casts back according to variant. In the search layout
 * each non-empty group adds a header item and then its entries. In the category layout the whole
 * list becomes one interval.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.VodItem

/**
 * Fills a lazy column. Variant 0 lists the universal search results (movies, shows, channels);
 * variant 1 lists the entries of a category column.
 */
class SearchOrCategoryItems : Function1<Any?, Any?> {
    val variant: Int
    val items: List<*>
    val model: AppViewModel
    /**
     * Holds the show results in variant 0 and a FocusRequester in variant 1. The next two fields
     * likewise hold either the channels or a callback, and either the controller or a map.
     */
    val showsOrRequester: Any?
    val channelsOrCallback: Any?
    val controllerOrMap: Any?

    constructor(list: List<*>, model: AppViewModel, requester: FocusRequester, function: Function0<*>, map: Map<*, *>) {
        this.variant = 1
        this.items = list
        this.model = model
        this.showsOrRequester = requester
        this.channelsOrCallback = function
        this.controllerOrMap = map
    }

    constructor(list: List<*>, shows: List<*>, channels: List<*>, controller: VodController, model: AppViewModel) {
        this.variant = 0
        this.items = list
        this.showsOrRequester = shows
        this.channelsOrCallback = channels
        this.controllerOrMap = controller
        this.model = model
    }

    override fun invoke(receiver: Any?): Any? {
        val content = receiver as LazyListScope
        when (variant) {
            0 -> {
                val movies = items
                val empty = movies.isEmpty()
                val controller = controllerOrMap as VodController
                // An empty group adds nothing, not even its header, so when all three lists are
                // empty the list gets no items.
                if (!empty) {
                    val header = SearchHeaderItem(0, movies)
                    // These fixed string keys must stay distinct across the whole list, so each
                    // group uses its own pair: one key for the header and one for the row.
                    content.item("mv-h") { header(this) }
                    val row = UniversalSearchRow(movies as List<VodItem>, controller, model, 0)
                    content.item("mv") { row(this) }
                }
                val shows = showsOrRequester as List<*>
                if (!shows.isEmpty()) {
                    val header = SearchHeaderItem(1, shows)
                    content.item("sh-h") { header(this) }
                    val row = UniversalSearchRow(shows as List<VodItem>, controller, model, 1)
                    content.item("sh") { row(this) }
                }
                // Movies and shows each go into a single row item. Channels instead become one
                // list item per channel, keyed by index and element.
                val channels = channelsOrCallback as List<*>
                if (!channels.isEmpty()) {
                    val header = SearchHeaderItem(2, channels)
                    content.item("ch-h") { header(this) }
                    val keySelector = ItemKeyLambda(2)
                    val size = channels.size
                    // A null channel throws on the !! here, so the channel list must hold no
                    // nulls.
                    val key = { i: Int -> keySelector(i, channels[i]!!) }
                    val contentType = ItemContentType(channels, 7)
                    val itemContent = UniversalSearchChannelItems(channels as List<Channel>, model)
                    content.items(size, key, contentType) { itemContent(this, it) }
                }
            }
            else -> {
                val keySelector = ItemKeyLambda(0)
                val list = items
                val size = list.size
                val key = { i: Int -> keySelector(i, list[i]!!) }
                val contentType = ItemContentType(list, 1)
                val map = controllerOrMap
                val requester = showsOrRequester as FocusRequester
                val function = channelsOrCallback as Function0<*>
                // The map is cast unchecked to Map<String, Int>, so wrong key or value types only
                // fail when an entry is read.
                val itemContent = CategoryItemContent(list as List<Category>, model, requester, function as () -> Unit, map as Map<String, Int>)
                content.items(size, key, contentType) { itemContent(this, it) }
            }
        }
        return Unit
    }
}
