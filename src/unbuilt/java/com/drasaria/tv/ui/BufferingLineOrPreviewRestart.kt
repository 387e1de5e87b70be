/*
 * Re-enters a composable when its scope is invalidated, passing back the arguments stored at the
 * first call. classId 0 calls BufferingLine with a Modifier target, and any other id calls
 * PreviewAndInfo with an AppViewModel target; both receive the stored Long. The stored changed
 * mask gets its lowest bit set, which makes the composable run instead of skipping.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drasaria.tv.AppViewModel
import kotlin.text.CharsKt

// Restart callback: re-runs BufferingLine (classId 0) or PreviewAndInfo (any other classId).
class BufferingLineOrPreviewRestart(
    @JvmField val target: Any?,
    @JvmField val value: Long,
    @JvmField val changed: Int,
    @JvmField val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                CharsKt.BufferingLine_iJQMabo(target as Modifier, value, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                PreviewAndInfo(target as AppViewModel, value, composer, updateChangedFlags)
            }
        }
    }
}
