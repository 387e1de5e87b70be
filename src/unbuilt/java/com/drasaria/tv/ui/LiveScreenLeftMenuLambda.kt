/*
 * Replays LeftMenu with the captured model, focus requester, flag and modifier whenever invoke is
 * called with a composer.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenLeftMenuLambda(
    val model: AppViewModel,
    val requester: FocusRequester,
    val flag: Boolean,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Bit 0 is forced on in widgets before conversion, so 12 becomes 13; the changed argument
        // is ignored.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        LeftMenu(model, requester, flag, modifier, composer, updateChangedFlags)
    }
}
