/*
 * Checks that RetroScheduler.schedule depends only on its inputs and the clock. The same shows,
 * commercials and times give identical entries, and entries tile time with no gaps. Starting later
 * yields the same list minus the entries that have ended. The fixtures include items with runtime
 * 0 to exercise the default length.
 */
package com.drasaria.tv.retro

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** [RetroScheduler.schedule]: the guide and the tuner agree for one clock, and both follow it. */
class RetroSchedulerTest {
    private fun item(id: String, secs: Int, channel: String = "cartoons") =
        RetroItemEntity(id, channel, id, null, secs, "", "", true, 0L, null, false)

    /**
     * b has runtime 0, so it takes the default length; a runs 600 s and c 300 s.
     */
    private val shows = listOf(item("a", 600), item("b", 0), item("c", 300))
    private val ads = listOf(item("x", 60, "commercials"), item("y", 0, "commercials"))
    /**
     * A fixed clock makes every run deterministic.
     */
    private val now = 1_700_000_123_456L

    @Test
    fun sameClockGivesSameOnNowAndComingUp() {
        val guide = RetroScheduler.schedule(shows, ads, now, now + 6 * 3_600_000L)
        assertEquals(guide, RetroScheduler.schedule(shows, ads, now, now + 6 * 3_600_000L))
        // With an end only 1000 ms after now, the schedule holds just the entry airing at now.
        assertEquals(guide.first(), RetroScheduler.schedule(shows, ads, now, now + 1000).single())
        assertTrue(guide.first().startMs <= now && now < guide.first().endMs)
        guide.zipWithNext { a, b -> assertEquals(a.endMs, b.startMs) }
        assertTrue(guide.last().endMs >= now + 6 * 3_600_000L)
        // A commercial after each show; runtime 0 gets a default length.
        val kinds = guide.map { it.item.channelKey == "commercials" }
        kinds.zipWithNext { a, b -> assertTrue(a != b) }
        // 30 * 60_000 ms is 30 minutes, the length given to a show with runtime 0.
        assertEquals(30 * 60_000L, guide.first { it.item.identifier == "b" }.let { it.endMs - it.startMs })
    }

    @Test
    fun scheduleMovesOnWithTheClock() {
        val guide = RetroScheduler.schedule(shows, ads, now, now + 6 * 3_600_000L)
        // Starting at the first entry's end drops exactly that entry and leaves every later
        // entry's times unchanged.
        val later = RetroScheduler.schedule(shows, ads, guide[0].endMs, now + 6 * 3_600_000L)
        assertEquals(guide.drop(1), later)
        // A millisecond on, the same entry is still on now.
        assertEquals(guide.first(), RetroScheduler.schedule(shows, ads, now + 1, now + 1).single())
    }
}
