/*
 * Produces lazy-list key values by casting each item to the type its kind expects.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.VodItem

// Builds lazy-list item keys; kind selects the item type and key format.
class ItemKeyLambda(private val kind: Int) : (Int, Any) -> Any {
    /**
     * An item of the wrong type throws ClassCastException; kinds 0 and 3 give the same key, e.g.
     * index 2 and category id 7 give "2-7".
     */
    override fun invoke(index: Int, item: Any): Any = when (kind) {
        0 -> "$index-${(item as Category).id}"
        1 -> "$index-${(item as Channel).streamId}"
        // The c, m and s prefixes keep these keys apart from the unprefixed index-id keys.
        2 -> "c$index-${(item as Channel).streamId}"
        3 -> "$index-${(item as Category).id}"
        // The episode id and the Int item are returned without the index, so they must be unique
        // on their own.
        4 -> (item as Episode).id
        5 -> "$index-${(item as VodItem).id}"
        6 -> item as Int
        7 -> "m$index-${(item as VodItem).id}"
        else -> "s$index-${(item as VodItem).id}"
    }
}
