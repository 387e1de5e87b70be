package com.drasaria.tv.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.drasaria.tv.ToastMsg
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToastHostTest {
    /** The paused choreographer and its frame delay would outlive this test and stall later ones. */
    @After fun tearDown() = ShadowChoreographer.reset()

    /** A shown toast is handed back to onDismiss 2.6 s later, not before. */
    @Test
    fun toastIsDismissedAfterItsTime() {
        // Frames come when the looper clock reaches them, not at once.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val toast = ToastMsg("Saved")
        var dismissed: ToastMsg? = null
        activity.setContent { DrasariaTheme { ToastHost(toast, onDismiss = { dismissed = it }) } }
        // LaunchedEffect's delay runs on the wall clock here, so real time passes between the steps.
        val start = System.nanoTime()
        while (dismissed == null) {
            check(System.nanoTime() - start < 30_000_000_000L) { "the toast was never dismissed" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            Thread.sleep(5)
        }
        assertTrue("dismissed early", System.nanoTime() - start >= 2_600_000_000L)
        assertEquals(toast, dismissed)
    }
}
