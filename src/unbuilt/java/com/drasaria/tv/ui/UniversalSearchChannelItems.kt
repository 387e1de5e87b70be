package com.drasaria.tv.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.data.Channel
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Draws one channel cell per channel search hit, marking the channel that is playing and the
 * favourites.
 */
class `VodScreensKt$UniversalSearch$lambda$158$lambda$157$lambda$156$$inlined$itemsIndexed$default$3`(
    val `$items`: List<Channel>,
    val `$vm$inlined`: AppViewModel
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
        composer: Composer,
        n: Int
    ) {
        var n = n
        if (n and 6 == 0) {
            n = n or if (composer.changed(lazyItemScope)) 4 else 2
        }
        if (n and 48 == 0) {
            n = n or if (composer.changed(i)) 32 else 16
        }
        // Redraws unless scope and index are flagged unchanged and the composer allows skipping.
        if (n and 147 != 146 || !composer.skipping) {
            val channel = `$items`[i]
            composer.startReplaceGroup(1444580247)
            val model = `$vm$inlined`
            val playing = model.playing
            // Matched by streamId rather than by object, so another Channel instance with the same
            // stream still counts as playing; a null playing marks none.
            val isPlaying = playing != null && playing.streamId == channel.streamId
            val isFavorite = model.favorites.contains(channel.streamId)
            composer.startReplaceGroup(1432079729)
            // Each of the three handlers is rebuilt when the model instance or the channel
            // changes; they differ only in the variant 3, 4 or 5 passed in.
            val invalid = composer.changedInstance(model) or composer.changed(channel)
            var remembered = composer.rememberedValue()
            if (invalid || remembered === Composer.Companion.Empty) {
                remembered = `LiveScreenKt$ChannelGuide$4$2$1$3$2$1$1`(model, channel, 3)
                composer.updateRememberedValue(remembered)
            }
            val callback = remembered as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(1432081937)
            val invalid1 = composer.changedInstance(model) or composer.changed(channel)
            var remembered1 = composer.rememberedValue()
            if (invalid1 || remembered1 === Composer.Companion.Empty) {
                remembered1 = `LiveScreenKt$ChannelGuide$4$2$1$3$2$1$1`(model, channel, 4)
                composer.updateRememberedValue(remembered1)
            }
            val callback1 = remembered1 as Function0<Unit>
            composer.endReplaceGroup()
            composer.startReplaceGroup(1432084019)
            val invalid2 = composer.changedInstance(model) or composer.changed(channel)
            var remembered2 = composer.rememberedValue()
            if (invalid2 || remembered2 === Composer.Companion.Empty) {
                remembered2 = `LiveScreenKt$ChannelGuide$4$2$1$3$2$1$1`(model, channel, 5)
                composer.updateRememberedValue(remembered2)
            }
            val callback2 = remembered2 as Function0<Unit>
            composer.endReplaceGroup()
            LiveScreenKt.ChannelCell(channel, isPlaying, isFavorite, callback, callback1, callback2,
                Modifier.width(420.dp).height(33.dp), composer, 1572864)
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
