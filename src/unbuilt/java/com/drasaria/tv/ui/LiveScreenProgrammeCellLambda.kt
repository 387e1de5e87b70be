/*
 * Replays ProgrammeCell for one title with two flags and a modifier, on the composer supplied to
 * invoke.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function2

class LiveScreenProgrammeCellLambda(
    val title: String,
    val flag: Boolean,
    val flag1: Boolean,
    val modifier: Modifier,
    val widgets: Int,
) : Function2<ComposerImpl, Int, Unit> {
    override fun invoke(composer: ComposerImpl, changed: Int) {
        // widgets or 1 makes 18 into 19 before updateChangedFlags; changed plays no part.
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(widgets or 1)
        ProgrammeCell(title, flag, flag1, modifier, composer, updateChangedFlags)
    }
}
