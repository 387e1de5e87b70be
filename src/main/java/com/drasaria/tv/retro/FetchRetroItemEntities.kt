/*
 * Fetches entities for all hits at once in the caller's scope, then awaits them in hit order and
 * drops hits that yield null.
 */
package com.drasaria.tv.retro

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore

/**
 * Every hit is fetched before the limit applies: with 30 hits and limit 10, all 30 requests run
 * and the first 10 non-null results are kept.
 */
internal suspend fun CoroutineScope.fetchRetroItemEntities(
        hits: List<ArchiveSearchHit>,
        limit: Int,
        semaphore: Semaphore,
        channel: RetroChannelDef,
        fetchedAt: Long,
    ): List<RetroItemEntity> =
        hits.map { hit ->
            async {
                fetchRetroItemEntity(
                    semaphore = semaphore,
                    hit = hit,
                    channel = channel,
                    fetchedAt = fetchedAt,
                )
            }
        }.mapNotNull { it.await() }
        .take(limit)
