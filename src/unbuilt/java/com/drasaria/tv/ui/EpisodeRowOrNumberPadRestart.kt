/*
 * Re-runs one of three composables, chosen by variant, with the arguments captured when the object
 * was built. invoke expects the active composer as its first argument and never reads the second.
 * The four generic fields are cast to the parameter types of the chosen composable, so the values
 * stored must match the variant.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import coil.size.Dimension
import coil.util._Bitmaps
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.UpdateInfo
import com.drasaria.tv.data.WatchEntry

/**
 * Recomposes one of three composables with the captured arguments:
 * variant 0 an episode row, variant 1 the number pad, any other the update prompt card.
 */
class EpisodeRowOrNumberPadRestart(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val changed: Int,
    val variant: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        when (variant) {
            0 -> {
                val composerImpl = composer as ComposerImpl
                // Bit 0 is set on the captured flags before updateChangedFlags adjusts them, and
                // every branch repeats this step.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // The second field may be null here, because it is cast to a nullable WatchEntry.
                _Bitmaps.EpisodeRow(first as Episode, second as WatchEntry?, third as Function0<*>, fourth as Modifier, composerImpl, updateChangedFlags)
            }
            1 -> {
                val composerImpl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                _Bitmaps.NumberPad(first as FocusRequester, second as Function1<*, *>, third as Function0<*>, fourth as Function0<*>, composerImpl, updateChangedFlags)
            }
            else -> {
                val composerImpl = composer as ComposerImpl
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                Dimension.UpdatePromptCard(first as AppViewModel, second as UpdateInfo, third as FocusRequester, fourth as FocusRequester, composerImpl, updateChangedFlags)
            }
        }
        return Unit
    }
}
