package com.drasaria.tv.ui

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.util._Bitmaps
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.WatchEntry
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

/**
 * Draws one poster card per search hit; `$classId` 0 renders movies and any other value renders
 * series, which changes the favourites lookup and the callbacks built.
 */
class `VodScreensKt$UniversalSearch$2$2$1$2$invoke$lambda$7$lambda$6$$inlined$itemsIndexed$default$3`(
    val `$items`: List<VodItem>,
    val `$vod$inlined`: VodController,
    val `$vm$inlined`: AppViewModel,
    val `$classId`: Int
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScope,
        i: Int,
        composer: Composer,
        n: Int
    ) {
        var n = n
        when (`$classId`) {
            0 -> {
                // A zero in these bits means the caller did not report whether the scope changed,
                // so it is checked here; the index below follows the same pattern.
                if (n and 6 == 0) {
                    n = n or if (composer.changed(lazyItemScope)) 4 else 2
                }
                if (n and 48 == 0) {
                    n = n or if (composer.changed(i)) 32 else 16
                }
                // The card is skipped only when the flags mark scope and index as unchanged and
                // the composer allows skipping.
                if (n and 147 != 146 || !composer.skipping) {
                    // Throws if the lazy list passes an index outside `$items`, so the item count
                    // given to the list must match `$items`.
                    val item = `$items`[i]
                    composer.startReplaceGroup(1564741562)
                    val controller = `$vod$inlined`
                    val favorite = controller.movies.isFavorite(item)
                    val id = item.id
                    // Progress is shown only for movies that are started (past 10 s) and not finished
                    val entry = controller.watch["m:" + id] as WatchEntry?
                    val fraction: Float? = if (entry != null && !entry.watched && entry.posMs > 10000L) {
                        // For example, posMs 9000 gives null, while posMs 12000 on an unwatched
                        // entry gives entry.fraction; a watched entry never shows progress.
                        entry.fraction
                    } else {
                        null
                    }
                    // A missing entry counts as not finished, so a movie never opened gets neither
                    // progress nor a finished mark.
                    val watchedEntry = controller.watch["m:" + id] as WatchEntry?
                    val finished = watchedEntry != null && watchedEntry.watched
                    composer.startReplaceGroup(-1196438418)
                    // Rebuilt when the controller instance or the item changes, so the handler
                    // never acts on a stale item.
                    val invalid = composer.changedInstance(controller) or composer.changed(item)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$2$1`(controller, item, 0)
                        composer.updateRememberedValue(remembered)
                    }
                    val callback = remembered as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1196435700)
                    val model = `$vm$inlined`
                    val invalid1 = composer.changedInstance(controller) or composer.changed(item) or
                        composer.changedInstance(model)
                    var remembered1 = composer.rememberedValue()
                    if (invalid1 || remembered1 === Composer.Companion.Empty) {
                        remembered1 = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$3$1`(controller, item, model, 0)
                        composer.updateRememberedValue(remembered1)
                    }
                    val callback1 = remembered1 as Function0<Unit>
                    composer.endReplaceGroup()
                    // No keys: this handler is created once and kept even if the item in this slot
                    // changes, so it must not depend on the item.
                    composer.startReplaceGroup(-1196425512)
                    var remembered2 = composer.rememberedValue()
                    if (remembered2 === Composer.Companion.Empty) {
                        remembered2 = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$4$1`.INSTANCE
                        composer.updateRememberedValue(remembered2)
                    }
                    val callback2 = remembered2 as Function0<Unit>
                    composer.endReplaceGroup()
                    _Bitmaps.PosterCard(item, favorite, fraction, finished, callback, callback1, callback2,
                        Modifier.width(92.dp), composer, 14155776)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (n and 6 == 0) {
                    n = n or if (composer.changed(lazyItemScope)) 4 else 2
                }
                if (n and 48 == 0) {
                    n = n or if (composer.changed(i)) 32 else 16
                }
                if (n and 147 != 146 || !composer.skipping) {
                    val item = `$items`[i]
                    composer.startReplaceGroup(1566192114)
                    val controller = `$vod$inlined`
                    val favorite = controller.series.isFavorite(item)
                    composer.startReplaceGroup(-1196395154)
                    val model = `$vm$inlined`
                    val invalid = composer.changedInstance(model) or composer.changedInstance(controller) or
                        composer.changed(item)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$3$1`(model, controller, item)
                        composer.updateRememberedValue(remembered)
                    }
                    val callback = remembered as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1196387476)
                    val invalid1 = composer.changedInstance(controller) or composer.changed(item) or
                        composer.changedInstance(model)
                    var remembered1 = composer.rememberedValue()
                    if (invalid1 || remembered1 === Composer.Companion.Empty) {
                        remembered1 = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$3$1`(controller, item, model, 2)
                        composer.updateRememberedValue(remembered1)
                    }
                    val callback1 = remembered1 as Function0<Unit>
                    composer.endReplaceGroup()
                    composer.startReplaceGroup(-1196377263)
                    val invalid2 = composer.changedInstance(controller) or composer.changed(item)
                    var remembered2 = composer.rememberedValue()
                    if (invalid2 || remembered2 === Composer.Companion.Empty) {
                        remembered2 = `VodScreensKt$UniversalSearch$2$2$1$2$1$1$2$2$1`(controller, item, 1)
                        composer.updateRememberedValue(remembered2)
                    }
                    val callback2 = remembered2 as Function0<Unit>
                    composer.endReplaceGroup()
                    // Series never show watch progress or a finished mark; only the favourite
                    // state comes from the series section.
                    _Bitmaps.PosterCard(item, favorite, null, false, callback, callback1, callback2,
                        Modifier.width(92.dp), composer, 12586368)
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
