package com.drasaria.tv

import androidx.lifecycle.ViewModelProvider
import com.drasaria.tv.data.Account
import com.drasaria.tv.ui.ThemeId
import com.drasaria.tv.ui.ThemeState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.DashboardStub
import stubs.PortalStub
import stubs.UpdateStub

/** The app's start as MainActivity runs it: splash, restored session, theme choice. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppStartupTest {
    private val prefs = freshPrefs()

    @Before fun setUp() {
        PortalStub.start(); DashboardStub.start(); UpdateStub.start()
        PortalStub.reset()
    }

    private fun launch(): AppViewModel {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return ViewModelProvider(activity)[AppViewModel::class.java]
    }

    @Test fun freshInstallGoesFromTheSplashToTheLoginChooser() {
        val vm = launch()
        assertEquals(Screen.SPLASH, vm.screen)
        await(30) { vm.screen != Screen.SPLASH }
        assertEquals(Screen.LOGIN, vm.screen)
        assertEquals(LoginStep.CHOOSE, vm.loginStep)
    }

    @Test fun savedPortalSessionRestoresTheLineupAndGoesToLiveTv() {
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
        val vm = launch()
        await(30) { vm.screen != Screen.SPLASH }
        assertEquals(Screen.LIVE, vm.screen)
        assertEquals(6, vm.lineup!!.channels.size)
        assertEquals("Active", vm.accountInfo!!.status)
        // Let the live screen's first frames run: a test that ends with a Compose frame pending
        // leaves the later tests in this JVM without frames (Robolectric drops the callback).
        val settled = System.currentTimeMillis() + 300
        await { System.currentTimeMillis() > settled }
    }

    @Test fun themeTheUserPickedWinsOverTheDashboardsDefault() {
        val vm = launch()
        await(30) { vm.screen != Screen.SPLASH }
        vm.setTheme(ThemeId.RETRO)
        vm.applyServerDefaultTheme("EASY")
        assertEquals(ThemeId.RETRO, vm.themeId)
        assertEquals(ThemeId.RETRO, ThemeState.current.id)
        // After a restart the saved pick still wins over the saved dashboard default.
        await { runBlocking { prefs.themeOverride() == ThemeId.RETRO && prefs.serverDefaultTheme() == ThemeId.EASY } }
        val again = launch()
        await(30) { again.screen != Screen.SPLASH }
        assertEquals(ThemeId.RETRO, again.themeId)
    }
}
