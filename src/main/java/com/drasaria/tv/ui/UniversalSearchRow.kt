/*
 * Lays one row of search hits out as a horizontal LazyRow, with 10 dp between items and 4 dp
 * horizontal and 6 dp vertical content padding. The row's content comes from a
 * MoviePlayOrSearchRow built from hits, vod and vm. It is remembered, so recomposition reuses the
 * same builder until one of those three inputs changes.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.MoviePlayOrSearchRow
import com.drasaria.tv.data.VodItem

/**
 * Content of one search results row; classId 0 and other values differ only in the variant
 * number passed to the item builder and in their group keys.
 */
class UniversalSearchRow(
    val hits: List<VodItem>,
    val vod: VodController,
    val vm: AppViewModel,
    val classId: Int
) {

    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
    ) {
        // Only exactly 0 takes the first branch; every other classId, negatives included, builds
        // variant 2.
        when (classId) {
            0 -> {
                run {
                    val spacedAligned = Arrangement.spacedBy(10.dp)
                    // With two arguments, PaddingValues reads them as horizontal then vertical
                    // padding.
                    val paddingValues = PaddingValues(4.dp, 6.dp)
                    // classId is not a key here, so a changed classId that stays in the same
                    // branch keeps the earlier builder.
                    val remembered = remember(hits, vod, vm) {
                        MoviePlayOrSearchRow(hits, vod, vm, 1)
                    }
                    // LazyRow takes its content as a function of LazyListScope, so the builder is
                    // handed over as that function type.
                    val item = remembered as Function1<LazyListScope, Unit>
                    LazyRow(contentPadding = paddingValues, horizontalArrangement = spacedAligned, content = item)
                }
            }
            else -> {
                run {
                    val spacedAligned = Arrangement.spacedBy(10.dp)
                    val paddingValues = PaddingValues(4.dp, 6.dp)
                    // Same keys as the first branch, but the builder is created with variant 2.
                    val remembered = remember(hits, vod, vm) {
                        MoviePlayOrSearchRow(hits, vod, vm, 2)
                    }
                    val item = remembered as Function1<LazyListScope, Unit>
                    LazyRow(contentPadding = paddingValues, horizontalArrangement = spacedAligned, content = item)
                }
            }
        }
    }
}
