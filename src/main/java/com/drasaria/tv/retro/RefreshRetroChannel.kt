/*
 * Refreshes one channel by searching the archive, fetching metadata for the hits with at most six
 * requests in flight, and inserting the resulting rows, all stamped with one fetch time.
 */
package com.drasaria.tv.retro

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore

internal suspend fun refreshRetroChannel(
        dao: RetroDao,
        channel: RetroChannelDef,
        limit: Int,
    ) {
        // Searches for three times the limit; hits without metadata or a video file are dropped.
        val hits = ArchiveApi.search(channel.query, limit * 3)
        val semaphore = Semaphore(permits = 6)
        val fetchedAt = System.currentTimeMillis()
        val items = coroutineScope {
            fetchRetroItemEntities(
                hits = hits,
                limit = limit,
                semaphore = semaphore,
                channel = channel,
                fetchedAt = fetchedAt,
            )
        }
        // When no hit yields a row, the DAO is not called at all.
        if (items.isNotEmpty()) {
            dao.insertAll(items)
        }
    }
