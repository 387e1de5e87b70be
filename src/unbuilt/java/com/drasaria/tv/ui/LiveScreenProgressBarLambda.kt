/*
 * Replays ProgressBar_iJQMabo with the Float widgets0 and the Long widgets1, passing widgetsExt as
 * the last argument untouched.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function2

class LiveScreenProgressBarLambda(
    val widgets0: Float,
    val widgets1: Long,
    val widgets: Int,
    val widgetsExt: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Only widgets is altered, gaining bit 0, so 20 becomes 21.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        ProgressBar_iJQMabo(widgets0, widgets1, composer, updateChangedFlags, widgetsExt)
    }
}
