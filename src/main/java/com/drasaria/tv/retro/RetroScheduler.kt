package com.drasaria.tv.retro

object RetroScheduler {

    /**
     * Pairs an item with its start and end times, in milliseconds.
     */
    data class ScheduleEntry(
        val item: RetroItemEntity,
        val startMs: Long,
        val endMs: Long
    )

    /** Length of a show whose runtime is unknown (0). */
    private const val SHOW_DEFAULT_MS = 30 * 60_000L

    /** Length of a commercial whose runtime is unknown (0). */
    private const val COMMERCIAL_DEFAULT_MS = 60_000L

    /**
     * The schedule of a channel from [fromMs] to [toMs]: [items] in order, each followed by the
     * next of [commercials], repeated without end from the epoch, so the same clock always gives
     * the same entries whatever the window. Entries are back to back; the first covers [fromMs].
     */
    @JvmStatic
    fun schedule(
        items: List<RetroItemEntity>,
        commercials: List<RetroItemEntity>,
        fromMs: Long,
        toMs: Long
    ): List<ScheduleEntry> {
        if (items.isEmpty()) return emptyList()
        val loop = items.flatMapIndexed { i, item ->
            if (commercials.isEmpty()) listOf(item) else listOf(item, commercials[i % commercials.size])
        }
        fun lengthMs(item: RetroItemEntity): Long = when {
            item.runtimeSeconds > 0 -> item.runtimeSeconds * 1000L
            item.channelKey == RetroChannels.COMMERCIALS.key -> COMMERCIAL_DEFAULT_MS
            else -> SHOW_DEFAULT_MS
        }
        // The loop pass that holds fromMs starts at a whole number of loop lengths from the epoch.
        var start = fromMs - Math.floorMod(fromMs, loop.sumOf { lengthMs(it) })
        val entries = ArrayList<ScheduleEntry>()
        var i = 0
        while (start < toMs || entries.isEmpty()) {
            val item = loop[i++ % loop.size]
            val end = start + lengthMs(item)
            if (end > fromMs) entries.add(ScheduleEntry(item, start, end))
            start = end
        }
        return entries
    }
}
