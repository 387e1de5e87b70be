package com.drasaria.tv.ui

import android.content.Intent
import android.view.KeyEvent
import com.drasaria.tv.AppViewModel.UpdateStep
import com.drasaria.tv.await
import com.drasaria.tv.checkForUpdateNow
import com.drasaria.tv.freshPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.UpdateStub

/** The update overlay over the app, against the update stand-in (version 12 > the app's 10). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class UpdateOverlayTest {
    private val prefs = freshPrefs()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun setUp() {
        UpdateStub.start(); UpdateStub.reset()
        // Installing unknown apps is allowed for the app (under Robolectric it is not by default).
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
    }

    @Test fun thePromptTakesTheRemotesKeysLaterGivesThemBackAndUpdateNowEndsInTheInstaller() {
        val (controller, vm) = launchSignedIn(prefs)
        val activity = controller.get()
        await(20) { vm.updateStep == UpdateStep.PROMPT }
        // Right + OK on "Later": the live screen beneath takes the keys again, Right and OK play.
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(UpdateStep.NONE, vm.updateStep)
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        await { vm.playing?.name == "Harbour News 24" }
        // Checked for by hand: OK on "Update now" ends in the package installer.
        vm.checkForUpdateNow {}
        await(20) { vm.updateStep == UpdateStep.PROMPT }
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        await(20) { vm.updateStep == UpdateStep.NONE }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Published again with a hash that doesn't match the build: the error, then Close.
        UpdateStub.corruptSha = true
        vm.checkForUpdateNow {}
        await(20) { vm.updateStep == UpdateStep.PROMPT }
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        await(20) { vm.updateStep == UpdateStep.ERROR }
        assertEquals("The download didn't match — try again", vm.updateError)
        activity.press(KeyEvent.KEYCODE_DPAD_RIGHT)
        activity.press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(UpdateStep.NONE, vm.updateStep)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
