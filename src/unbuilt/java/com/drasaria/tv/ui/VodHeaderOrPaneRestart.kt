/*
 * Passes the captured model and section to one of two composables, chosen by variant. invoke reads
 * only its first argument, the composer, and returns Unit from every branch.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.util._Bitmaps
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController

/** Recomposes the VOD pane (variants 0 and 1) or the VOD header (any other variant). */
class VodHeaderOrPaneRestart(
    val model: AppViewModel,
    val section: VodController.Section,
    val changed: Int,
    val variant: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        // The composer is cast before the branch, so a composer that is not a ComposerImpl fails
        // the same way for every variant.
        when (variant) {
            0 -> {
                // Each branch sets bit 0 of the captured flags before they pass through
                // updateChangedFlags.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                _Bitmaps.VodPane(model, section, composerImpl, updateChangedFlags)
                return Unit
            }
            1 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                _Bitmaps.VodPane(model, section, composerImpl, updateChangedFlags)
                return Unit
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                _Bitmaps.VodHeader(model, section, composerImpl, updateChangedFlags)
                return Unit
            }
        }
    }
}
