/*
 * Wraps a ChannelLogo call as a two-argument function so it can be passed where composable content
 * is expected.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drasaria.tv.data.Channel

class ChannelLogoLambda(
    private val channel: Channel,
    private val modifier: Modifier,
    private val size: Float
) {
    /**
     * Each call draws with the values captured at construction.
     */
    @Composable operator fun invoke() {
        ChannelLogo(channel = channel, modifier = modifier, size = size)
    }
}
