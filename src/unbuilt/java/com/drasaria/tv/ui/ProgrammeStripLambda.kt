/*
 * Holds a programme list, a start and end time, a selection flag and a modifier, and replays them
 * into ProgrammeStrip when invoked as composable content.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class ProgrammeStripLambda(
    private val items: List<Programme>,
    private val startMs: Long,
    private val endMs: Long,
    private val selected: Boolean,
    private val modifier: Modifier
) : Function2<Composer?, Int, Unit> {
    /**
     * The composer and flag parameters are ignored and have no effect on what is drawn.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        ProgrammeStrip(items = items, startMs = startMs, endMs = endMs, selected = selected, modifier = modifier)
    }
}
