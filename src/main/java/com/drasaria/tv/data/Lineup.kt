/*
 * Holds a fetched channel lineup and builds its lookup maps once, at construction.
 */
package com.drasaria.tv.data

class Lineup(
    val categories: List<Category>,
    val channels: List<Channel>,
    val fetchedAt: Long,
) {
    val byCategory: Map<String, List<Channel>>
    val byId: Map<Int, Channel>
    val counts: Map<String, Int>
    init {
        // Channels with a null categoryId are grouped together under the empty-string key.
        byCategory = channels.groupBy { it.categoryId.orEmpty() }
        // If two channels share a streamId, only the later one is kept.
        byId = channels.associateBy { it.streamId }
        counts = byCategory.mapValues { (_, v) -> v.size }
    }
}
