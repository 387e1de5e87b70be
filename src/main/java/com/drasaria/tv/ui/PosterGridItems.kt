/*
 * Adds one section's items to a lazy grid as a single interval. The section, controller, view
 * model, both focus requesters and the callback are passed on to the content built for each item.
 * Keys pair each index with its element.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController

/** Adds the items of a section as one interval of a lazy vertical grid. */
class PosterGridItems(
    val section: VodController.Section,
    val controller: VodController,
    val model: AppViewModel,
    val firstRequester: FocusRequester,
    val secondRequester: FocusRequester,
    val callback: Function0<*>
) : Function1<Any?, Any?> {

    override fun invoke(receiver: Any?): Any? {
        val content = receiver as LazyGridScope
        val items = section.items
        val keySelector = ItemKeyLambda(5)
        val size = items.size
        val key = { i: Int -> keySelector(i, items[i]) }
        val contentType = ItemContentType(items, 0)
        val itemContent = PosterGridItemContent(items, section, controller, model, firstRequester, secondRequester, callback as () -> Unit)
        // Passing null as the span gives every item the default single-cell span.
        content.items(size, key, null, contentType) { itemContent(this, it) }
        return Unit
    }
}
