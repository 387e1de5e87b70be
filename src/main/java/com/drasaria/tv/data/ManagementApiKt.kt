package com.drasaria.tv.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient

/** JSON used for all dashboard JSON bodies/replies (unknown keys tolerated). */
internal val managementJson = Json { ignoreUnknownKeys = true }

internal val jsonMediaType = "application/json".toMediaType()

/** Parses a `playlists.primary` / `playlists.secondary` object; null for JSON null or incomplete entries. */
internal fun JsonElement.parsePlaylist(): PlaylistConfig? {
    if (this is JsonNull) return null
    val obj = this as? JsonObject ?: return null
    // If any of the four fields is missing, the whole playlist is dropped rather than built
    // partially.
    return PlaylistConfig(
        label = obj.str("label") ?: return null,
        portalUrl = obj.str("portalUrl") ?: return null,
        username = obj.str("username") ?: return null,
        password = obj.str("password") ?: return null,
    )
}

/**
 * One client is shared by every dashboard call and created on first use.
 */
internal val managementHttp: OkHttpClient by lazy { OkHttpClient() }
