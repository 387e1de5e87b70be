package com.drasaria.tv.ui

import android.view.KeyEvent
import androidx.activity.compose.setContent
import com.drasaria.tv.await
import com.drasaria.tv.freshPrefs
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.UpdateStub

/** The settings pane, driven with the remote's keys. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class SettingsTest {
    private val prefs = freshPrefs()

    @Before fun setUp() {
        UpdateStub.start(); UpdateStub.versionCode = 10
    }

    @Test fun themePickedInSettingsIsAppliedAndKeptUntilTheDefaultIsChosen() {
        val (controller, vm) = launchSignedIn(prefs)
        val activity = controller.get()
        activity.setContent { DrasariaTheme { StatusPane(vm) } }
        // Focus comes to the first theme; Drasaria, Easy, God, Retro, then the default.
        activity.enterContent()
        repeat(3) { activity.press(KeyEvent.KEYCODE_DPAD_RIGHT) }
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(ThemeId.RETRO, vm.themeId)
        assertEquals(ThemeId.RETRO, ThemeState.current.id)
        await { runBlocking { prefs.themeOverride() } == ThemeId.RETRO }
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        // No dashboard default is set, so the app's own theme comes back and the pick is dropped.
        assertEquals(ThemeId.DRASARIA, ThemeState.current.id)
        await { runBlocking { prefs.themeOverride() } == null }
        UpdateStub.reset()
    }
}
