/*
 * Carries a versioned managed configuration with optional primary and secondary playlists and
 * default theme.
 */
package com.drasaria.tv.data

data class ManagedConfig(
    val configVersion: Int,
    val primary: PlaylistConfig?,
    val secondary: PlaylistConfig?,
    val defaultTheme: String?,
)
