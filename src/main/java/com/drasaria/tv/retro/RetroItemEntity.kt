/*
 * Describes one archive item stored as a Room row in retro_items, keyed by its archive identifier,
 * with its channel, playback links and local state.
 */
package com.drasaria.tv.retro

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "retro_items",
)
data class RetroItemEntity(
    @PrimaryKey val identifier: String,
    val channelKey: String,
    val title: String,
    val year: Int?,
    val runtimeSeconds: Int,
    val thumbnailUrl: String,
    val playUrl: String,
    val trusted: Boolean,
    val fetchedAt: Long,
    val downloadedPath: String?,
    val favorited: Boolean,
)
