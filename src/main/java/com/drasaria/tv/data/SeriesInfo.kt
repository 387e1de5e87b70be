package com.drasaria.tv.data

import java.util.TreeMap

/**
 * TreeMap keeps the episode lists ordered by their Int key when iterated.
 */
data class SeriesInfo(
    val seriesId: Int, val name: String, val cover: String?, val plot: String,
    val seasons: List<Season>,
    val episodes: TreeMap<Int, List<Episode>>,
)
