/*
 * Persists a channel's stream id through prefs as the last channel.
 */
package com.drasaria.tv

import com.drasaria.tv.data.Channel

internal suspend fun AppViewModel.saveLastChannel(ch: Channel) = prefs.setLastChannel(ch.streamId)
