package com.drasaria.tv.ui

import android.content.Intent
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

    @Test fun newerVersionEndsInThePackageInstallerAndABadChecksumShowsTheError() {
        val (_, vm) = launchSignedIn(prefs)
        await(20) { vm.updateStep == UpdateStep.PROMPT }
        // The prompt's "Update now". (Under Robolectric the prompt doesn't reliably get the focus
        // when it comes up with the live screen, so its buttons' actions are run directly.)
        LoginScreenActions(vm, 6)()
        await(20) { vm.updateStep == UpdateStep.NONE }
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Published again with a hash that doesn't match the build, and checked for by hand.
        UpdateStub.corruptSha = true
        vm.checkForUpdateNow {}
        await(20) { vm.updateStep == UpdateStep.PROMPT }
        LoginScreenActions(vm, 6)()
        await(20) { vm.updateStep == UpdateStep.ERROR }
        assertEquals("The download didn't match — try again", vm.updateError)
        // Close.
        LoginScreenActions(vm, 7)()
        assertEquals(UpdateStep.NONE, vm.updateStep)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
