/*
 * Re-runs UpdatingNotice (classId 0) or LoadingMessage (other ids) with the same text and
 * modifier. The stored changed mask gets its lowest bit set, which tells the composable to
 * recompose rather than skip.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.text.CharsKt

// Restart callback: re-runs UpdatingNotice (classId 0) or LoadingMessage (any other classId).
class UpdatingNoticeOrLoadingRestart(
    @JvmField val text: String,
    @JvmField val modifier: Modifier,
    @JvmField val changed: Int,
    @JvmField val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                CharsKt.UpdatingNotice(text, modifier, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                LoadingMessage(text, modifier, composer, updateChangedFlags)
            }
        }
    }
}
