/*
 * Captures a channel, its programmes, a time in milliseconds and a modifier, and hands them to
 * ProgrammeInfo whenever it is invoked as composable content.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import com.drasaria.tv.data.Channel

class ProgrammeInfoLambda(
    private val channel: Channel,
    private val programmes: List<Programme>,
    private val timeMs: Long,
    private val modifier: Modifier
) : Function2<Composer?, Int, Unit> {
    /**
     * The composer and flag arguments go unused, so every call renders the same captured values.
     */
    override fun invoke(p1: Composer?, p2: Int) {
        ProgrammeInfo(channel = channel, programmes = programmes, timeMs = timeMs, modifier = modifier)
    }
}
