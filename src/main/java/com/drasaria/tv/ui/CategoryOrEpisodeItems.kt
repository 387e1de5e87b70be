/*
 * Builds the item content for a lazy list from one object that holds one of two argument sets,
 * chosen by variant. Whichever constructor is used fixes variant and stores its arguments in
 * shared fields. invoke later casts those fields back to the types that constructor stored, so a
 * field read as the wrong type throws ClassCastException. Each branch adds the whole list as one
 * items interval, with a key and content type for each index.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.SeriesInfo

/**
 * Fills a lazy column with category rows. Variant 0 works on a section, variant 1 on series info.
 */
class CategoryOrEpisodeItems : Function1<Any?, Any?> {
    /**
     * Set only by the constructors: 0 for the section form and 1 for the series-info form. invoke
     * treats any value other than 0 like 1.
     */
    val variant: Int
    val items: List<*>
    val sectionOrInfo: Any?
    val requester: FocusRequester
    val controller: VodController
    /**
     * Holds a Function0 in variant 0 and a second FocusRequester in variant 1, so invoke relies on
     * variant to cast it correctly.
     */
    val callbackOrRequester: Any?
    val index: Int

    constructor(list: List<*>, section: VodController.Section, requester: FocusRequester, controller: VodController, function: Function0<*>, i: Int) {
        this.variant = 0
        this.items = list
        this.sectionOrInfo = section
        this.requester = requester
        this.controller = controller
        this.callbackOrRequester = function
        this.index = i
    }

    constructor(list: List<*>, controller: VodController, info: SeriesInfo, i: Int, requester: FocusRequester, seasonFocus: FocusRequester) {
        this.variant = 1
        this.items = list
        this.controller = controller
        this.sectionOrInfo = info
        this.index = i
        this.requester = requester
        this.callbackOrRequester = seasonFocus
    }

    override fun invoke(receiver: Any?): Any? {
        val content = receiver as LazyListScope
        when (variant) {
            0 -> {
                val keySelector = ItemKeyLambda(3)
                val list = items
                val size = list.size
                // Each key is computed from the index and its element. A null element throws on
                // the !! here, so the list must hold no nulls.
                val key = { i: Int -> keySelector(i, list[i]!!) }
                val contentType = ItemContentType(list, 8)
                val function = callbackOrRequester as Function0<*>
                val section = sectionOrInfo as VodController.Section
                // The cast to List<Category> is unchecked, so a wrong element type only fails
                // later, when an element is read as a Category.
                val itemContent = CategoryRailItem(list as List<Category>, section, requester, controller, function as () -> Unit, index)
                content.items(size, key, contentType) { itemContent(it) }
            }
            else -> {
                val keySelector = ItemKeyLambda(4)
                val list = items
                val size = list.size
                val key = { i: Int -> keySelector(i, list[i]!!) }
                val contentType = ItemContentType(list, 4)
                val info = sectionOrInfo as SeriesInfo
                val seasonFocus = callbackOrRequester as FocusRequester
                val itemContent = EpisodeRowItem(list as List<Episode>, controller, info, index, requester, seasonFocus)
                content.items(size, key, contentType) { itemContent(it) }
            }
        }
        return Unit
    }
}
