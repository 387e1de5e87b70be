package com.drasaria.tv

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.test.platform.app.InstrumentationRegistry
import com.drasaria.tv.data.Account
import com.drasaria.tv.ui.DrasariaTheme
import com.drasaria.tv.ui.ResumePrompt
import com.drasaria.tv.ui.VodPane
import com.drasaria.tv.ui.VodPlayer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.PortalStub

/**
 * Movies and TV shows driven with the remote's keys, from a saved portal session. The panes are
 * shown the way AppRoot and LiveScreen show them (see [VodHost]).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class VodScreensTest {
    private val prefs = freshPrefs()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        // A TV has no touch screen, so the window is not in touch mode and focus follows the keys.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        PortalStub.start()
        PortalStub.reset()
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    }

    /** The hook-up lines: the VOD player over everything while a title plays, the panes, the prompt. */
    @Composable
    private fun VodHost(vm: AppViewModel) {
        Box(Modifier.fillMaxSize()) {
            if (vm.vod.now != null) VodPlayer(vm)
            else when (vm.menu) {
                MenuItem.MOVIES -> VodPane(vm, vm.vod.movies)
                MenuItem.SHOWS -> VodPane(vm, vm.vod.series)
                else -> {}
            }
            vm.vod.ask?.let { ResumePrompt(it) { AppViewModelLambda0(vm, 8)() } }
        }
    }

    private fun launch(): AppViewModel {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().windowFocusChanged(true).get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        activity.setContent { DrasariaTheme { VodHost(vm) } }
        // The window's only focusable view takes focus, as it does on the TV.
        activity.findViewById<ViewGroup>(android.R.id.content)!!.requestFocus()
        activityVm = vm
        return vm
    }

    private fun press(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun keys(vararg codes: Int) = codes.forEach { press(it); settle(); println("DBG key $it focus=${activity.currentFocus} m=${(activity.currentFocus as? android.view.ViewGroup)} sel=${activityVm?.vod?.movies?.selectedCategory}/${activityVm?.vod?.series?.selectedCategory}") }
    private var activityVm: AppViewModel? = null

    private fun settle(ms: Long = 300) {
        val end = System.nanoTime() + ms * 1_000_000
        await { System.nanoTime() > end }
    }

    /** Opens [item] from the left menu and walks the rail to its [row] (0 = Continue watching). */
    private fun openCategory(vm: AppViewModel, item: Int, sec: VodController.Section, row: Int, id: String) {
        AppViewModelLambda0(vm, item)()
        await { sec.categories.isNotEmpty() }
        settle()
        println("DBG opened focus=${activity.currentFocus} sel=${sec.selectedCategory}")
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP)
        repeat(row) { keys(KeyEvent.KEYCODE_DPAD_DOWN) }
        await { sec.selectedCategory == id && sec.items.isNotEmpty() && !sec.loading }
        settle()
        println("DBG focus=${activity.currentFocus} sel=${sec.selectedCategory}")
    }

    @Test fun browsingAMovieCategoryShowsItsPostersAndTheFocusedMoviesInfo() {
        val vm = launch()
        val movies = vm.vod.movies
        openCategory(vm, 5, movies, 3, "11")
        assertEquals(listOf("Paper Moons", "The Borrowed Bicycle"), movies.items.map { it.name })
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("The Borrowed Bicycle", movies.focused?.name)
        await { vm.vod.movieInfo[1004] != null }
        assertEquals("Comedy, Family", vm.vod.movieInfo.getValue(1004).genre)
    }

    @Test fun openingASeriesListsTheSeasonsEpisodesAndTheNextEpisodeFollows() {
        val vm = launch()
        openCategory(vm, 6, vm.vod.series, 2, "20")
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER)
        await { vm.vod.seriesDetail != null }
        assertEquals(listOf(1, 2), vm.vod.seriesDetail!!.seasons)
        settle()
        // Up to the seasons, right to season 2, down to its first episode, OK plays it.
        keys(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(2, vm.vod.selectedSeason)
        keys(KeyEvent.KEYCODE_DPAD_DOWN)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("e:3004", vm.vod.now?.key)
        // The stand-in's clip lasts 2 s; at its end the next episode starts.
        await(20) { vm.vod.now?.key == "e:3005" }
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.now)
        settle()
        keys(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.seriesCard)
    }

    @Test fun stoppingAMovieAndChoosingItAgainOffersToResumeAtTheSavedPosition() {
        val vm = launch()
        openCategory(vm, 5, vm.vod.movies, 2, "10")
        keys(KeyEvent.KEYCODE_DPAD_CENTER)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val playing = vm.vod.now!!
        assertEquals("m:1002", playing.key)
        await { vm.player.playbackState == Player.STATE_READY }
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.now)
        // The clip is 2 s long, so the position a long watch would have saved is put in by hand.
        vm.vod.watch = vm.vod.watch + (playing.key to playing.template.copy(posMs = 754_000L, durMs = 6_750_000L))
        settle()
        keys(KeyEvent.KEYCODE_DPAD_CENTER)
        val ask = vm.vod.ask!!
        assertEquals("Northern Lines", ask.label)
        assertEquals(754_000L, ask.posMs)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertNull(vm.vod.ask)
        assertEquals(754_000L, vm.player.currentPosition)
    }

    @Test fun continueWatchingListsAPartlyWatchedMovie() {
        val vm = launch()
        await { vm.vod.account != null }
        val saved = com.drasaria.tv.data.WatchEntry("m:1001", 600_000L, 5_880_000L, System.currentTimeMillis(),
            "The Lighthouse Keeper", null, "mp4", null, null, null, null)
        vm.vod.watch = mapOf(saved.key to saved)
        openCategory(vm, 5, vm.vod.movies, 0, "__continue__")
        assertEquals(listOf("The Lighthouse Keeper"), vm.vod.movies.items.map { it.name })
    }

    @Test fun aFavouriteMovieIsKeptAfterARestart() {
        val vm = launch()
        openCategory(vm, 5, vm.vod.movies, 2, "10")
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU)
        assertEquals("★ Added Northern Lines to Favorites", vm.toast?.text)
        await { vm.vod.store.f(vm.vod.account!!, "MOVIES-fav").exists() }
        val again = launch()
        await { again.vod.movies.favorites.isNotEmpty() }
        assertEquals(listOf("Northern Lines"), again.vod.movies.favorites.map { it.name })
        openCategory(again, 5, again.vod.movies, 1, "__vodfav__")
        assertEquals(listOf("Northern Lines"), again.vod.movies.items.map { it.name })
    }
}
