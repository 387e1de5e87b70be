/*
 * Captures a channel, its programmes, a time in milliseconds and a modifier, and hands them to
 * ProgrammeInfo whenever it is invoked as composable content.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.drasaria.tv.data.Channel

class ProgrammeInfoLambda(
    private val channel: Channel,
    private val programmes: List<Programme>,
    private val timeMs: Long,
    private val modifier: Modifier
) {
    /**
     * Every call renders the same captured values.
     */
    @Composable operator fun invoke() {
        ProgrammeInfo(channel = channel, programmes = programmes, timeMs = timeMs, modifier = modifier)
    }
}
