package com.drasaria.tv.retro

class RetroScheduler {

    /**
     * Pairs an item with its start and end times, in milliseconds.
     */
    data class ScheduleEntry(
        val item: RetroItemEntity,
        val startMs: Long,
        val endMs: Long
    )

}
