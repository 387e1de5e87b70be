/*
 * Click action for a VOD item: classId 0 chooses it as a movie, and any other value prefetches it
 * as a series.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem

class VodItemAction(
    private val vod: VodController,
    private val item: VodItem,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> vod.chooseMovie(item)
            else -> vod.prefetchSeries(item)
        }
    }
}
