/*
 * Replays ChannelGuide with everything it captured: the model, two callbacks, the Long values
 * widgets0 and widgets1, the list state, two focus requesters and a modifier. Arguments are passed
 * in exactly this order, so the Long pair must stay in the same slots as ChannelGuide's
 * parameters.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function2

class LiveScreenChannelGuideLambda(
    val model: AppViewModel,
    val onFirst: () -> Unit,
    val widgets0: Long,
    val widgets1: Long,
    val listState: LazyListState,
    val requester: FocusRequester,
    val requester1: FocusRequester,
    val onSecond: () -> Unit,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgets or 1 leaves odd values alone and makes even ones odd, so 8 becomes 9; changed is
        // not read.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        ChannelGuide(
            model,
            onFirst,
            widgets0,
            widgets1,
            listState,
            requester,
            requester1,
            onSecond,
            modifier,
            composer,
            updateChangedFlags,
        )
    }
}
