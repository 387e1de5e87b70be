package com.drasaria.tv.ui

import android.view.KeyEvent
import com.drasaria.tv.MenuItem
import com.drasaria.tv.freshPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.UpdateStub

/** The easy theme's home tiles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class EasyHomeTest {
    private val prefs = freshPrefs()

    @Before fun setUp() {
        UpdateStub.start(); UpdateStub.versionCode = 10
    }

    @Test fun tilesOpenTheirSectionsAndBackReturnsToEasyHome() {
        val (controller, vm) = launchSignedIn(prefs)
        val activity = controller.get()
        // The easy theme opens on its home, not on live TV; the first tile (TV) has focus.
        vm.setTheme(ThemeId.EASY)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(MenuItem.TV, vm.menu)
        assertTrue(vm.easyHomeDismissed)
        // Back from live TV comes home again, without the exit hint; the Movies tile opens Movies.
        activity.press(KeyEvent.KEYCODE_BACK)
        assertFalse(vm.easyHomeDismissed)
        assertNull(vm.toast)
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(MenuItem.MOVIES, vm.menu)
        assertTrue(vm.easyHomeDismissed)
        UpdateStub.reset()
    }
}
