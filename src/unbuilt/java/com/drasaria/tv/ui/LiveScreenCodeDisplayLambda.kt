/*
 * Replays _Bitmaps.CodeDisplay for the captured text on the composer given at invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.util._Bitmaps
import kotlin.jvm.functions.Function2

class LiveScreenCodeDisplayLambda(
    val widgets: Int,
    val text: String,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The incoming changed value is dropped; only widgets, with bit 0 set, feeds the flags.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        _Bitmaps.CodeDisplay(text, composer, updateChangedFlags)
    }
}
