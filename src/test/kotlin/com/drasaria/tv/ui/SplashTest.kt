package com.drasaria.tv.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    /** The scene clock runs to the minimum time; then, the app being ready, the splash ends. */
    @Test
    fun splashEndsAfterItsSceneWhenReady() {
        // Frames come when the looper clock reaches them, not at once.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var done = false
        activity.setContent { DrasariaTheme { SplashScreen(ready = true, onDone = { done = true }) } }
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(500))
        assertFalse("ended before its minimum time", done)
        // The art is built on a background thread, so real time passes between the steps.
        val end = System.nanoTime() + 20_000_000_000L
        while (!done) {
            check(System.nanoTime() < end) { "the splash never ended" }
            looper.idleFor(Duration.ofMillis(16))
            Thread.sleep(1)
        }
    }
}
