/*
 * Rebinds an already created PlayerView to the captured ExoPlayer, so the view stays attached to
 * the current player.
 */
package com.drasaria.tv.ui

import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

class LiveScreenPlayerViewSetterLambda(
    val commands: ExoPlayer,
) : Function1<PlayerView, Unit> {
    override fun invoke(view: PlayerView) {
        view.player = commands
    }
}
