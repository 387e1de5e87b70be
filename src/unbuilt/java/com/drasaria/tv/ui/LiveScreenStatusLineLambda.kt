/*
 * Replays StatusLine_FNF3uiM with text, label and the Long bitmapsHeight, passing widgetsExt
 * through unchanged as the last argument.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class LiveScreenStatusLineLambda(
    val text: String,
    val label: String,
    val bitmapsHeight: Long,
    val widgets: Int,
    val widgetsExt: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Bit 0 of widgets is set first, so 24 becomes 25; changed is not used.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        StatusLine_FNF3uiM(text, label, bitmapsHeight, composer, updateChangedFlags, widgetsExt)
    }
}
