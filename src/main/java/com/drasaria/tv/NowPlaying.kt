package com.drasaria.tv

import com.drasaria.tv.data.WatchEntry

/** The VOD item currently in the player. */
data class NowPlaying(val key: String, val title: String, val subtitle: String, val url: String, val template: WatchEntry)
