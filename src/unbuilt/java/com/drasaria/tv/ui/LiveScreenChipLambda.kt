/*
 * Replays a chip through _Bitmaps.Chip_3IgeMak with the text, the Long screens value and the
 * modifier, on the composer given at invoke time.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import coil.util._Bitmaps
import kotlin.jvm.functions.Function2

class LiveScreenChipLambda(
    val text: String,
    val screens: Long,
    val modifier: Modifier,
    val widgets: Int,
    val widgetsExt: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgetsExt is passed on untouched, while widgets has bit 0 set first, so 0 becomes 1.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        _Bitmaps.Chip_3IgeMak(text, screens, modifier, composer, updateChangedFlags, widgetsExt)
    }
}
