package com.drasaria.tv.retro

/**
 * Reads and writes of `retro_items`; [RetroDao_Impl] runs each on Room's executors.
 */
interface RetroDao {
    /** Inserts [items], replacing any stored row with the same identifier, in one transaction. */
    suspend fun insertAll(items: List<RetroItemEntity>)

    /** Sets favorited on the item [identifier]. */
    suspend fun markFavorite(identifier: String)

    /** Records the local file [path] of the item [identifier]. */
    suspend fun setDownloadedPath(path: String, identifier: String)

    /** The items of the channel [channelKey], trusted or not, in identifier order. */
    suspend fun channelItems(channelKey: String): List<RetroItemEntity>

    /** The favorited items, by title. */
    suspend fun favoritedItems(): List<RetroItemEntity>

    /** When the newest item was fetched; null for an empty table. */
    suspend fun lastFetchedAt(): Long?
}
