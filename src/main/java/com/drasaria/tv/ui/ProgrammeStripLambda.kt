/*
 * Holds a programme list, the guide window's start, the time now, a selection flag and a modifier,
 * and replays them into ProgrammeStrip when invoked as composable content.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ProgrammeStripLambda(
    private val items: List<Programme>,
    private val startMs: Long,
    private val endMs: Long,
    private val selected: Boolean,
    private val modifier: Modifier
) {
    /**
     * Every call draws the same captured values.
     */
    @Composable operator fun invoke() {
        ProgrammeStrip(programs = items, windowStart = startMs, now = endMs, active = selected, modifier = modifier)
    }
}
