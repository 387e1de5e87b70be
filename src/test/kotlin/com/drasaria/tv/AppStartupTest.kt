package com.drasaria.tv

import androidx.lifecycle.ViewModelProvider
import com.drasaria.tv.data.Account
import com.drasaria.tv.ui.ThemeId
import com.drasaria.tv.ui.ThemeState
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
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

    private val apps = mutableListOf<ActivityController<MainActivity>>()

    @After fun end() = apps.forEach { close(it) }

    private fun launch(): AppViewModel {
        apps += Robolectric.buildActivity(MainActivity::class.java).setup()
        return ViewModelProvider(apps.last().get())[AppViewModel::class.java]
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
