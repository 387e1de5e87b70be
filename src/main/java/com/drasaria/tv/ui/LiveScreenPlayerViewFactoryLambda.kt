/*
 * Creates the PlayerView for live video. The view has no built-in controls and cannot take focus
 * itself. It keeps the screen on and is bound to the captured ExoPlayer.
 */
package com.drasaria.tv.ui

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

class LiveScreenPlayerViewFactoryLambda(
    val commands: ExoPlayer,
) : Function1<Context, PlayerView> {
    override fun invoke(context: Context): PlayerView {
        val view = PlayerView(context)
        view.useController = false
        view.resizeMode = 0
        view.setShutterBackgroundColor(-16777216)
        view.isFocusable = false
        // 393216 keeps focus away from the player's child views
        view.descendantFocusability = 393216
        view.keepScreenOn = true
        // The player is bound at creation, so the view can show frames as soon as it is attached.
        view.player = commands
        return view
    }
}
