/*
 * Wraps a ChannelLogo call as a two-argument function so it can be passed where composable content
 * is expected.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.drasaria.tv.data.Channel

class ChannelLogoLambda(
    private val channel: Channel,
    private val modifier: Modifier,
    private val size: Float
) : Function2<Composer?, Int, Unit> {
    /**
     * Both arguments are ignored, so each call draws with the values captured at construction.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        ChannelLogo(channel = channel, modifier = modifier, size = size)
    }
}
