package com.drasaria.tv.data

import java.util.TreeMap

/** Seasons are known by their number. */
typealias Season = Int

/**
 * TreeMap keeps the episode lists ordered by their Int key when iterated.
 */
data class SeriesInfo(
    val seriesId: Int, val name: String, val cover: String?, val plot: String,
    val seasons: List<Season>,
    val episodes: TreeMap<Int, List<Episode>>,
)
