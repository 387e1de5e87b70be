package com.drasaria.tv

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import com.drasaria.tv.data.Account
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import stubs.StubData
import stubs.UpdateStub

/** Live TV as a signed-in viewer uses it with the remote: categories, channels, playback, exit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class LiveTvTest {
    private val prefs = freshPrefs()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        // No newer version: the update prompt would take the keys.
        PortalStub.start(); DashboardStub.start(); UpdateStub.start(); UpdateStub.versionCode = 10
        PortalStub.reset()
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    }

    private val apps = mutableListOf<ActivityController<MainActivity>>()

    @After fun end() = apps.forEach { close(it) }

    /** Starts the app on the saved session and waits for the first focus on the live screen. */
    private fun launch(): AppViewModel {
        apps += Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = apps.last().get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        settle(400)
        return vm
    }

    private fun press(vararg codes: Int) {
        for (code in codes) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            settle(120)
        }
    }

    /** Right from News (the first category while there are no favourites) into its first channel. */
    private fun openNews(vm: AppViewModel) {
        assertEquals("1", vm.selectedCategoryId)
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        await { vm.focusedChannel?.streamId == 101 }
    }

    @Test fun browsingTheCategoriesShowsTheirChannels() {
        val vm = launch()
        // Without favourites the first category, News, is open and focused.
        assertEquals(listOf("Harbour News 24", "Metro Weather"), vm.channels.map { it.name })
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        await { vm.selectedCategoryId == "2" }
        assertEquals(listOf("Field Sports One", "Track & Court"), vm.channels.map { it.name })
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN)
        await { vm.focusedChannel?.name == "Track & Court" }
    }

    @Test fun okPlaysTheChannelFromThePortal() {
        val vm = launch()
        openNews(vm)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(101, vm.playing?.streamId)
        assertEquals("${PortalStub.baseUrl}live/demo/demo123/101.ts",
            vm.player.currentMediaItem?.localConfiguration?.uri.toString())
        await(20) { vm.player.playbackState == Player.STATE_READY || vm.player.playbackState == Player.STATE_ENDED }
        assertEquals(null, vm.playerError)
    }

    @Test fun okOnThePlayingChannelGoesFullscreenAndBackReturns() {
        val vm = launch()
        openNews(vm)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        await(20) { vm.player.playbackState != Player.STATE_IDLE && vm.player.playbackState != Player.STATE_BUFFERING }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(vm.fullscreen)
        // Keys other than Back stay with the fullscreen player.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(vm.fullscreen)
        press(KeyEvent.KEYCODE_BACK)
        assertFalse(vm.fullscreen)
        assertEquals(101, vm.playing?.streamId)
        // The playing channel has the focus again: OK on it goes fullscreen once more.
        settle(400)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(vm.fullscreen)
    }

    @Test fun aFavouriteSetWithMenuIsStillThereAfterARestart() {
        val vm = launch()
        openNews(vm)
        press(KeyEvent.KEYCODE_MENU)
        assertEquals(setOf(101), vm.favorites)
        assertEquals("\u2605 Added Harbour News 24 to Favorites", vm.toast?.text)
        await { runBlocking { prefs.favorites() } == setOf(101) }
        val again = launch()
        assertEquals(setOf(101), again.favorites)
        // With a favourite, the app opens on Favorites, which lists it.
        assertEquals("__favorites__", again.selectedCategoryId)
        assertEquals(listOf(101), again.channels.map { it.streamId })
    }

    /** The stand-in's programme on Harbour News 24 [slotsAhead] slots from [now]. */
    private fun stubProgramme(now: Long, slotsAhead: Int = 0): String {
        val data = StubData.json("portal.json")["channels"]!!.jsonArray.map { it.jsonObject }
            .first { it["stream_id"]!!.jsonPrimitive.content == "101" }
        val titles = data["programmes"]!!.jsonArray.map { it.jsonObject["title"]!!.jsonPrimitive.content }
        val slot = data["slotMinutes"]!!.jsonPrimitive.content.toLong() * 60_000L
        return titles[((now / slot + slotsAhead) % titles.size).toInt()]
    }

    /** Left into the menu, then down to its last row, "Update playlist", and OK. */
    private fun updatePlaylist() {
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        repeat(8) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
    }

    @Test fun theGuideShowsThePortalsProgrammeOnNow() {
        val vm = launch()
        openNews(vm)
        val channel = vm.focusedChannel!!
        val now = System.currentTimeMillis()
        await { vm.guideFor(channel).orEmpty().any { it.start <= now && now < it.end } }
        val onNow = vm.guideFor(channel)!!.first { it.start <= now && now < it.end }
        assertEquals(stubProgramme(now), onNow.title)
    }

    @Test fun fullscreenShowsTheChannelItsProgrammeOnNowAndNext() {
        val vm = launch()
        openNews(vm)
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(vm.fullscreen)
        val now = System.currentTimeMillis()
        await { stubProgramme(now) in activity.shownTexts() }
        val shown = activity.shownTexts()
        assertTrue("1 · Harbour News 24" in shown)
        assertTrue(shown.any { it.endsWith("\nNext · ${stubProgramme(now, 1)}") })
    }

    @Test fun aLineupThePortalRefusesShowsTheErrorAndUpdatePlaylistRecovers() {
        val vm = launch()
        PortalStub.lineupDown = true
        updatePlaylist()
        await(20) { vm.lineupError != null }
        // In the TV pane, still there once the toast has gone.
        await { vm.toast == null }
        assertTrue("Server error (503)" in activity.shownTexts())
        PortalStub.lineupDown = false
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        await(20) { vm.lineupError == null && !vm.lineupLoading }
        assertFalse("Server error (503)" in activity.shownTexts())
        assertEquals(listOf("Harbour News 24", "Metro Weather"), vm.channels.map { it.name })
    }

    @Test fun updatePlaylistPicksUpANewChannel() {
        val vm = launch()
        PortalStub.addChannel(909, "Late Addition", "1")
        updatePlaylist()
        await(20) { vm.lineup?.byId?.containsKey(909) == true }
        assertEquals("Channels updated", vm.toast?.text)
        assertTrue(vm.lineup!!.byCategory["1"]!!.any { it.name == "Late Addition" })
    }

    @Test fun aChannelThePortalCannotServeShowsTheErrorAndOkRetriesIt() {
        // In the lineup at start, but gone from the portal by the time it is played: the stream 404s.
        PortalStub.addChannel(909, "Late Addition", "1")
        val vm = launch()
        PortalStub.reset()
        openNews(vm)
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)
        await { vm.focusedChannel?.streamId == 909 }
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        // Two retries, then the message.
        await(30) { vm.playerError != null }
        assertEquals("This channel isn't available right now", vm.playerError)
        assertEquals(2, vm.retries)
        // OK on the failed channel tunes it again rather than going fullscreen.
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse(vm.fullscreen)
        assertEquals(null, vm.playerError)
    }

    @Test fun backTwiceAsksToExitAndExitFinishes() {
        launch()
        press(KeyEvent.KEYCODE_BACK)
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        assertEquals("Press Back again to exit", vm.toast?.text)
        press(KeyEvent.KEYCODE_BACK)
        assertFalse(activity.isFinishing)
        // The dialog focuses Exit a moment after it opens; OK on it ends the app.
        settle(400)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(activity.isFinishing)
    }
}
