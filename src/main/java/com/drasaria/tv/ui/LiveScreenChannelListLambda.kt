/*
 * Builds the channel guide's lazy list body. invoke adds one item per entry of model.channels.
 * Each item gets a key from ItemKeyLambda(1), a content type from ItemContentType, and a body that
 * draws ChannelGuideItem. That body receives the shared model, the onFirst callback, both focus
 * requesters and the windowStart/now pair captured at construction.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function1

class LiveScreenChannelListLambda(
    val model: AppViewModel,
    val onFirst: () -> Unit,
    val channelFocus: FocusRequester,
    val firstChannelFocus: FocusRequester,
    val windowStart: Long,
    val now: Long,
) : Function1<LazyListScope, Unit> {
    override fun invoke(content: LazyListScope) {
        // The same channels reference feeds the item count, keys, content types and item bodies,
        // so all four agree on what index i refers to.
        val channels = model.channels
        val keySelector = ItemKeyLambda(1)
        val size = channels.size
        // One lazy row per channel, with key and content-type factories over the same list
        val keyFactory = { index: Int -> keySelector(index, channels[index]) }
        // The content-type factory is built over the same list as the keys, so each index is typed
        // by the channel at that position.
        val typeFactory = ItemContentType(channels, 2)
        val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index -> ChannelGuideItem(
            channels,
            index,
            model,
            onFirst,
            channelFocus,
            firstChannelFocus,
            windowStart,
            now,
        ) }
        // With an empty channel list, size is 0 and none of the three factories is ever called.
        content.items(size, keyFactory, typeFactory, itemContent)
    }
}
