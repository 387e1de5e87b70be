/*
 * Replays Message for the captured text on the composer passed to invoke.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class LiveScreenMessageLambda(
    val widgets: Int,
    val text: String,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Flags come only from widgets with its low bit set, never from changed.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        Message(text, composer, updateChangedFlags)
    }
}
