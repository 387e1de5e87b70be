/*
 * Re-runs the poster card composable with the arguments captured at construction. The active
 * composer must arrive as the first argument and be a ComposerImpl. The second argument is not
 * read.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import coil.util._Bitmaps
import com.drasaria.tv.data.VodItem

/** Recomposes a poster card with the captured arguments. */
class PosterCardRestart(
    val item: VodItem,
    val selected: Boolean,
    val progress: Float?,
    val compact: Boolean,
    val onClick: Function0<*>,
    val onFocused: Function0<*>,
    val onLongPress: Function0<*>,
    val modifier: Modifier,
    val changed: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        // Sets bit 0 of the captured flags before passing them through updateChangedFlags.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        _Bitmaps.PosterCard(item, selected, progress, compact, onClick, onFocused, onLongPress, modifier, composerImpl, updateChangedFlags)
        return Unit
    }
}
