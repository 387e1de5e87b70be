package com.drasaria.tv.data

/** One playlist as delivered by the dashboard: `playlists.primary` / `playlists.secondary`. */
data class PlaylistConfig(
    val label: String,
    val portalUrl: String,
    val username: String,
    val password: String,
)
