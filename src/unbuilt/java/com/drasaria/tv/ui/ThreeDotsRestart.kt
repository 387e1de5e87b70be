/*
 * Re-runs ThreeDots with the stored modifier, packed colour and dot size. It sets the lowest bit
 * on the changed mask to force recomposition and replays the defaults mask so that omitted
 * arguments keep their defaults.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.CharsKt

// Restart callback for ThreeDots.
class ThreeDotsRestart(
    @JvmField val modifier: Modifier,
    @JvmField val color: Long,
    @JvmField val dot: Float,
    @JvmField val changed: Int,
    @JvmField val defaults: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        val dotSize = dot
        val defaultMask = defaults
        CharsKt.ThreeDots_aM_cp0Q(modifier, color, dotSize, composer, updateChangedFlags, defaultMask)
    }
}
