package com.drasaria.tv.retro

/**
 * The Retro TV cache over [dao]: refreshes it from archive.org and reads it for the controller.
 */
class RetroRepository(private val dao: RetroDao) {
    /**
     * Fetches every channel and the commercial pool again when [force] is set or the newest item
     * is older than [REFRESH_INTERVAL_MS]; channels whose fetch fails keep their items.
     */
    suspend fun refreshIfNeeded(force: Boolean) {
        val last = dao.lastFetchedAt()
        if (!force && last != null && System.currentTimeMillis() - last < REFRESH_INTERVAL_MS) return
        val channels = RetroChannels.ALL + RetroChannels.COMMERCIALS
        for (def in channels) {
            // The refresh replaces whole rows, so saved and downloaded items get their state back.
            val known = channels.flatMap { dao.channelItems(it.key) }
            refreshRetroChannel(dao, def, ITEMS_PER_CHANNEL)
            for (item in known) {
                if (item.favorited) dao.markFavorite(item.identifier)
                item.downloadedPath?.let { dao.setDownloadedPath(it, item.identifier) }
            }
        }
    }

    /** The items of the channel [key]: the trusted ones, or all when [showEverything] is on. */
    suspend fun channelShows(key: String, showEverything: Boolean): List<RetroItemEntity> =
        dao.channelItems(key).filter { showEverything || it.trusted }

    /** The items saved to my archive, by title. */
    suspend fun favoritedItems(): List<RetroItemEntity> = dao.favoritedItems()

    /** Saves the item [identifier] to my archive. */
    suspend fun markMyArchiveFavorite(identifier: String) = dao.markFavorite(identifier)

    /** Records that the item [identifier] is downloaded to [path]. */
    suspend fun markDownloaded(identifier: String, path: String) = dao.setDownloadedPath(path, identifier)

    companion object {
        /** How old the newest cached item may be before a refresh. */
        const val REFRESH_INTERVAL_MS = 24 * 60 * 60_000L

        /** How many items a refresh keeps per channel. */
        const val ITEMS_PER_CHANNEL = 12
    }
}

/** Archive collection names whose items are treated as trusted. */
val TRUSTED_COLLECTIONS = setOf(
    "classic_tv",
    "classic_cartoons",
    "animationandcartoons",
    "prelinger",
    "thepublicdomainmoviesarchive",
    "publicdomainmovies"
)

/** License URL substrings that indicate CC or public-domain treatment. */
val TRUSTED_LICENSE_SUBSTRINGS = listOf(
    "creativecommons.org",
    "publicdomain"
)

/**
 * A null license URL falls through to the collection check. Collections are lowercased before
 * lookup, so set entries must stay lowercase.
 */
fun isTrustedArchiveItem(metadata: ArchiveMetadata): Boolean {
    // Check license URL first
    val licenseUrl = metadata.licenseUrl
    // The substring match ignores case.
    if (licenseUrl != null && TRUSTED_LICENSE_SUBSTRINGS.any { licenseUrl.contains(it, ignoreCase = true) }) {
        return true
    }
    // Fall back to collection membership
    return metadata.collections.any { col -> col.lowercase() in TRUSTED_COLLECTIONS }
}
