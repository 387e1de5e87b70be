package com.drasaria.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.DpKt
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.`VodController$$ExternalSyntheticLambda0`
import com.drasaria.tv.data.VodItem
import kotlin.jvm.functions.Function3

/**
 * Content of one search results row; `$classId` 0 and other values differ only in the variant
 * number passed to the item builder and in their group keys.
 */
class `VodScreensKt$UniversalSearch$2$2$1$2`(
    val `$mvHits`: List<VodItem>,
    val `$vod`: VodController,
    val `$vm`: AppViewModel,
    val `$classId`: Int
) : Function3<LazyItemScope, Composer, Int, Unit> {

    override fun invoke(
        lazyItemScope: LazyItemScope,
        composer: Composer,
        n: Int
    ) {
        when (`$classId`) {
            0 -> {
                // Redraws unless the flags mark the call as unchanged and the composer allows
                // skipping.
                if (n and 17 != 16 || !composer.skipping) {
                    val spacedAligned = Arrangement.spacedBy(10.dp)
                    val paddingValues = PaddingValues(4.dp, 6.dp)
                    composer.startReplaceGroup(1431979847)
                    // changedInstance compares by identity, so a new hits list, even one with the
                    // same items, rebuilds the item builder.
                    val invalid = composer.changedInstance(`$mvHits`) or composer.changedInstance(`$vod`) or
                        composer.changedInstance(`$vm`)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = `VodController$$ExternalSyntheticLambda0`(`$mvHits`, `$vod`, `$vm`, 1)
                        composer.updateRememberedValue(remembered)
                    }
                    val item = remembered as Function1<LazyListScope, Unit>
                    composer.endReplaceGroup()
                    DpKt.LazyRow(null, null, paddingValues, false, spacedAligned, null, null, false, item, composer, 24960, 235)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                if (n and 17 != 16 || !composer.skipping) {
                    val spacedAligned = Arrangement.spacedBy(10.dp)
                    val paddingValues = PaddingValues(4.dp, 6.dp)
                    // A separate group key keeps this branch's remembered builder from being
                    // reused by the other branch.
                    composer.startReplaceGroup(1432026639)
                    val invalid = composer.changedInstance(`$mvHits`) or composer.changedInstance(`$vod`) or
                        composer.changedInstance(`$vm`)
                    var remembered = composer.rememberedValue()
                    if (invalid || remembered === Composer.Companion.Empty) {
                        remembered = `VodController$$ExternalSyntheticLambda0`(`$mvHits`, `$vod`, `$vm`, 2)
                        composer.updateRememberedValue(remembered)
                    }
                    val item = remembered as Function1<LazyListScope, Unit>
                    composer.endReplaceGroup()
                    DpKt.LazyRow(null, null, paddingValues, false, spacedAligned, null, null, false, item, composer, 24960, 235)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
