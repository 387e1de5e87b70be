/*
 * Replays PlayerStatusLine with the model, two flags and a modifier, keeping the two flags in
 * their captured order.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenPlayerStatusLineLambda(
    val model: AppViewModel,
    val flag: Boolean,
    val flag1: Boolean,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The changed argument is unused; the flags are widgets or 1, so 16 becomes 17, then
        // converted.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        PlayerStatusLine(model, flag, flag1, modifier, composer, updateChangedFlags)
    }
}
