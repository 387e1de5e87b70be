/*
 * Turns one search hit into a database row by fetching its metadata while holding a permit, so the
 * shared semaphore caps how many metadata requests run at once.
 */
package com.drasaria.tv.retro

import com.drasaria.tv.BuildConfig
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

internal suspend fun fetchRetroItemEntity(
        semaphore: Semaphore,
        hit: ArchiveSearchHit,
        channel: RetroChannelDef,
        fetchedAt: Long,
    ): RetroItemEntity? {
        // Returning from inside withPermit still releases the permit.
        semaphore.withPermit {
            val meta = ArchiveApi.metadata(hit.identifier)
                ?: return null
            // Items without a video file return null, which the caller filters out.
            val file = meta.videoFile ?: return null
            // New rows start with no download and not favorited.
            return RetroItemEntity(
                identifier = meta.identifier,
                channelKey = channel.key,
                title = meta.title,
                year = meta.year,
                runtimeSeconds = file.lengthSeconds,
                thumbnailUrl = "${BuildConfig.ARCHIVE_BASE_URL}/services/img/${meta.identifier}",
                playUrl = "${BuildConfig.ARCHIVE_BASE_URL}/download/${meta.identifier}/${file.name}",
                trusted = isTrustedArchiveItem(meta),
                fetchedAt = fetchedAt,
                downloadedPath = null,
                favorited = false,
            )
        }
    }
