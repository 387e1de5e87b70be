/*
 * Re-runs ToastHost (classId 0) or RetroPlayBanner (other ids) with the two untyped arguments and
 * the modifier stored at the first call. The changed mask gets its lowest bit set to force
 * recomposition.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ToastMsg
import kotlin.text.CharsKt

// Restart callback: re-runs ToastHost (classId 0) or RetroPlayBanner (any other classId).
class ToastOrRetroBannerRestart(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val modifier: Modifier,
    @JvmField val changed: Int,
    @JvmField val classId: Int
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, force: Int) {
        when (classId) {
            0 -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                // For ToastHost the first argument must be a ToastMsg or null and the second a
                // one-argument function. For RetroPlayBanner they must be the model and an Int or
                // null.
                CharsKt.ToastHost(first as ToastMsg?, second as Function1<*, *>, modifier, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
                CharsKt.RetroPlayBanner(first as AppViewModel, second as Int?, modifier, composer, updateChangedFlags)
            }
        }
    }
}
