package com.drasaria.tv

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/**
 * Idles the main looper in small steps while real time passes (ExoPlayer, OkHttp and the
 * stand-ins run on real threads), until [done] or [seconds] have passed.
 */
fun await(seconds: Long = 15, done: () -> Boolean) {
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (!done()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(2)
    }
}
