/*
 * Re-runs FocusRow with every argument stored from the original call. The first changed mask gets
 * its lowest bit set so the body is recomposed rather than skipped, and both masks pass through
 * updateChangedFlags before the call.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import kotlin.text.CharsKt

// Restart callback for FocusRow.
class FocusRowRestart(
    @JvmField val onSelect: () -> Unit,
    @JvmField val modifier: Modifier,
    @JvmField val enabled: Boolean,
    @JvmField val onLeft: (() -> Unit)?,
    @JvmField val onRight: (() -> Unit)?,
    @JvmField val shape: Shape,
    @JvmField val contentPadding: PaddingValuesImpl,
    @JvmField val horizontalArrangement: Arrangement.Horizontal,
    @JvmField val spacing: Float,
    @JvmField val color: Color?,
    @JvmField val content: ComposableLambdaImpl,
    @JvmField val changed: Int,
    @JvmField val changed1: Int,
    @JvmField val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        // Only the first mask carries the force bit. The second holds flags for the later
        // parameters and is passed on without it.
        val updateChangedFlags1 = AnchoredGroupPath.updateChangedFlags(changed1)
        val rowContent = content
        // The defaults mask is replayed unchanged, so any parameter left out at the first call
        // takes its default again.
        val defaultMask = defaults
        CharsKt.FocusRow_wwAYRRY(onSelect, modifier, enabled, onLeft, onRight, shape, contentPadding,
                horizontalArrangement, spacing, color, rowContent, composer, updateChangedFlags,
                updateChangedFlags1, defaultMask)
    }
}
