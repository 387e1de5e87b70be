package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`
import com.drasaria.tv.AppViewModel
import kotlin.jvm.functions.Function1

class LiveScreenChannelListLambda(
    val model: AppViewModel,
    val onFirst: () -> Unit,
    val requester: FocusRequester,
    val requester1: FocusRequester,
    val widgets0: Long,
    val widgets1: Long,
) : Function1<LazyListIntervalContent, Unit> {
    override fun invoke(content: LazyListIntervalContent) {
        // Channels are read once, so size, keys, content types and row content all index this same
        // list; an empty list yields no rows.
        val value = model.channels
        val lambda1 = LiveScreenChannelKeyLambda(1)
        val size = value.size
        // One lazy row per channel, with key and content-type factories over the same list
        val keyFactory = `SimpleActor$1`(lambda1, 17, value)
        val typeFactory = ItemsIndexedContentTypeLambda(2, value)
        // Each row reads from the captured list and both time bounds, so rows and the key factory
        // agree on which index means which channel.
        val itemContent = LiveScreenChannelGuideItemContent(
            value,
            model,
            onFirst,
            requester,
            requester1,
            widgets0,
            widgets1,
        )
        content.items(size, keyFactory, typeFactory, ComposableLambdaImpl(-1091073711, itemContent, true))
    }
}
