/*
 * Gives each index of a lazy list or grid a content-type key chosen only by kind, so Compose can
 * reuse compositions between items with the same key.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.VodItem

/** Content type of a lazy list/grid item; [kind] selects which list it belongs to. */
class ItemContentType(
    private val items: List<*>,
    private val kind: Int,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Kinds 0, 1, 2 and 4 give fixed strings; 3, 5, 6 and 7 give null; any other kind, such as
        // 9, gives "cat".
        return when (kind) {
            0 -> {
                // Each branch reads the element, so an out-of-range index throws, and a wrong
                // element type throws ClassCastException.
                items[index] as VodItem
                "card"
            }
            1 -> {
                items[index] as Category
                "category"
            }
            2 -> {
                items[index] as Channel
                "channel"
            }
            4 -> {
                items[index] as Episode
                "ep"
            }
            3, 5, 6, 7 -> {
                items[index]
                null
            }
            else -> {
                items[index] as Category
                "cat"
            }
        }
    }
}
