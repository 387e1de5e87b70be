package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.`Modifier$_CC`
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController

/**
 * Fills a lazy column. Variant 0 lists the universal search results (movies, shows, channels);
 * variant 1 lists the entries of a category column.
 */
class VodScreensKtExternalSyntheticLambda1 : Function1<Any?, Any?> {
    /**
     * Set only by the constructor; it decides how invoke casts the shared fields below, so each
     * branch must read the types its own constructor stored.
     */
    val variant: Int
    val items: List<*>
    val model: AppViewModel
    /**
     * Holds the shows list in variant 0 and the focus requester in variant 1.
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

    constructor(list: List<*>, list1: List<*>, list2: List<*>, controller: VodController, model: AppViewModel) {
        this.variant = 0
        this.items = list
        this.showsOrRequester = list1
        this.channelsOrCallback = list2
        this.controllerOrMap = controller
        this.model = model
    }

    /**
     * A section whose list is empty adds nothing, so a search with no results leaves the column
     * untouched.
     */
    override fun invoke(receiver: Any?): Any? {
        val content = receiver as LazyListIntervalContent
        when (variant) {
            0 -> {
                val movies = items
                val empty = movies.isEmpty()
                val controller = controllerOrMap as VodController
                // Each header is added only together with its row, so a header never appears above
                // an empty row.
                if (!empty) {
                    val header = VodScreensKtUniversalSearch2211(0, movies)
                    // The keys "mv-h", "mv", "sh-h", "sh" and "ch-h" must stay distinct, because a
                    // lazy list rejects duplicate keys.
                    `Modifier$_CC`.`item$default`(content, "mv-h", ComposableLambdaImpl(279657989, header, true))
                    val row = VodScreensKtUniversalSearch2212(movies, controller, model, 0)
                    `Modifier$_CC`.`item$default`(content, "mv", ComposableLambdaImpl(934050158, row, true))
                }
                val shows = showsOrRequester as List<*>
                if (!shows.isEmpty()) {
                    val header = VodScreensKtUniversalSearch2211(1, shows)
                    `Modifier$_CC`.`item$default`(content, "sh-h", ComposableLambdaImpl(-533673106, header, true))
                    val row = VodScreensKtUniversalSearch2212(shows, controller, model, 1)
                    `Modifier$_CC`.`item$default`(content, "sh", ComposableLambdaImpl(1271976087, row, true))
                }
                val channels = channelsOrCallback as List<*>
                if (!channels.isEmpty()) {
                    val header = VodScreensKtUniversalSearch2211(2, channels)
                    `Modifier$_CC`.`item$default`(content, "ch-h", ComposableLambdaImpl(1177605261, header, true))
                    // Channels differ from movies and shows: they get one lazy item per channel
                    // instead of one row item for the whole list.
                    val keySelector = LiveScreenKtExternalSyntheticLambda66(2)
                    val size = channels.size
                    val key = `SimpleActor$1`(keySelector, 23, channels)
                    val contentType = VodScreensKtPosterGridItemsIndexed3(7, channels)
                    val itemContent = VodScreensKtUniversalSearchItemsIndexed3(channels, model)
                    content.items(size, key, contentType, ComposableLambdaImpl(-1091073711, itemContent, true))
                }
            }
            else -> {
                // The list size sets the number of items, so an empty category column adds no
                // items.
                val keySelector = LiveScreenKtExternalSyntheticLambda66(0)
                val list = items
                val size = list.size
                val key = `SimpleActor$1`(keySelector, 16, list)
                val contentType = VodScreensKtPosterGridItemsIndexed3(1, list)
                val map = controllerOrMap
                val requester = showsOrRequester as FocusRequester
                val function = channelsOrCallback as Function0<*>
                val itemContent = LiveScreenKtCategoryColumnItemsIndexed3(list, model, requester, function, map as Map<*, *>)
                content.items(size, key, contentType, ComposableLambdaImpl(-1091073711, itemContent, true))
            }
        }
        return Unit
    }
}
