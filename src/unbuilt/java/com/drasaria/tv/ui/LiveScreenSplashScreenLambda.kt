/*
 * Replays the SplashScreen composable reached through Okio, with a flag and the onDone callback,
 * on the composer given at invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2
import okio.Okio

class LiveScreenSplashScreenLambda(
    val flag: Boolean,
    val onDone: () -> Unit,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // changed is dropped; widgets or 1 turns 22 into 23 before conversion.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        Okio.SplashScreen(flag, onDone, composer, updateChangedFlags)
    }
}
