/*
 * Each test begins with a device already signed in: the stubs are reset, animations are off so the
 * splash ends at once, a seven-character code is typed and redeemed, and the app is waiting on
 * LIVE. A test then changes what the dashboard stub will answer, calls checkin, and waits for the
 * screen, the playlist labels, the device token or the saved prefs to follow.
 */
package com.drasaria.tv

import android.provider.Settings
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.DashboardStub
import stubs.PortalStub
import stubs.UpdateStub

/** A managed device's check-in with the dashboard, and what its replies do. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class CheckinTest {
    private val prefs = freshPrefs()
    private lateinit var app: ActivityController<MainActivity>
    private lateinit var vm: AppViewModel

    /** Starts the app and activates it with a dashboard code. */
    @Before fun setUp() {
        PortalStub.start(); DashboardStub.start(); UpdateStub.start()
        PortalStub.reset(); DashboardStub.reset()
        // Animations off: the splash shows its last frame and ends at once.
        Settings.Global.putFloat(RuntimeEnvironment.getApplication().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        vm = ViewModelProvider(app.get())[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LOGIN }
        "1234567".forEach { AppViewModelInputActions(vm, 6)(it) }
        // Redeeming runs only after all seven characters are entered; the wait that follows sets
        // up the LIVE screen that every test relies on.
        vm.redeemCode()
        await(30) { vm.screen == Screen.LIVE }
    }

    @After fun end() = close(app)

    @Test fun aSignOutCommandSignsTheDeviceOut() {
        DashboardStub.queueCommand("sign_out")
        vm.checkin()
        await(30) { vm.screen == Screen.LOGIN }
        assertEquals(LoginStep.CHOOSE, vm.loginStep)
        assertNull(vm.lineup)
        // The saved session and account are polled rather than asserted at once, since the screen
        // can reach LOGIN before the prefs are cleared.
        await { runBlocking { prefs.managedSession() == null && prefs.account() == null } }
    }

    @Test fun aChangedConfigSwitchesThePlaylist() {
        assertEquals("Living room", vm.activePlaylistLabel)
        DashboardStub.bumpConfig()
        vm.checkin()
        // After the config bump the two playlist labels trade places: the backup line becomes
        // primary and the living-room line secondary.
        await(30) { vm.activePlaylistLabel == "Backup line" }
        assertEquals("Backup line", vm.managedPrimaryLabel)
        assertEquals("Living room", vm.managedSecondaryLabel)
    }

    /**
     * Revoking every device makes the next check-in sign out, leaving the view model with no
     * device token.
     */
    @Test fun aRevokedDeviceIsSignedOut() {
        DashboardStub.revokeAll()
        vm.checkin()
        await(30) { vm.screen == Screen.LOGIN }
        assertNull(vm.deviceToken)
    }
}
