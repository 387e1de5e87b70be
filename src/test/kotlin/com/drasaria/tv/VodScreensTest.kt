package com.drasaria.tv

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import com.drasaria.tv.data.Account
import com.drasaria.tv.data.WatchEntry
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.PortalStub

/** Movies and TV shows as a signed-in viewer uses them with the remote. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class VodScreensTest {
    private val prefs = freshPrefs()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        PortalStub.start()
        PortalStub.reset()
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    }

    /** A test that ends with a Compose frame pending leaves the later tests without frames. */
    @After fun settle() = pause(300)

    private fun launch(): AppViewModel {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        pause(400)
        return vm
    }

    private fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        await { System.currentTimeMillis() > end }
    }

    private fun press(vararg codes: Int) {
        for (code in codes) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            pause(300)
        }
    }

    /** Opens [menu] as its menu entry does and walks the category rail to [row] (0 = Continue watching). */
    private fun openCategory(vm: AppViewModel, menu: Int, sec: VodController.Section, row: Int, id: String) {
        AppViewModelLambda0(vm, menu)()
        await { sec.categories.isNotEmpty() }
        pause(300)
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP)
        repeat(row) { press(KeyEvent.KEYCODE_DPAD_DOWN) }
        await { sec.selectedCategory == id && !sec.loading }
        pause(300)
    }

    @Test fun browsingAMovieCategoryShowsItsPostersAndTheFocusedMoviesInfo() {
        val vm = launch()
        val movies = vm.vod.movies
        openCategory(vm, 5, movies, 3, "11")
        assertEquals(listOf("Paper Moons", "The Borrowed Bicycle"), movies.items.map { it.name })
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("The Borrowed Bicycle", movies.focused?.name)
        await { vm.vod.movieInfo[1004] != null }
        assertEquals("Comedy, Family", vm.vod.movieInfo.getValue(1004).genre)
    }

    @Test fun openingASeriesListsTheSeasonsEpisodesAndTheNextEpisodeFollows() {
        val vm = launch()
        openCategory(vm, 6, vm.vod.series, 2, "20")
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER)
        await { vm.vod.seriesDetail != null }
        assertEquals(listOf(1, 2), vm.vod.seriesDetail!!.seasons)
        pause(300)
        // Up to the seasons, right to season 2, down to its first episode, OK plays it.
        press(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(2, vm.vod.selectedSeason)
        press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("e:3004", vm.vod.now?.key)
        // The stand-in's clip lasts 2 s; at its end the next episode starts.
        await(20) { vm.vod.now?.key == "e:3005" }
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.now)
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.seriesCard)
    }

    @Test fun stoppingAMovieAndChoosingItAgainOffersToResumeAtTheSavedPosition() {
        val vm = launch()
        openCategory(vm, 5, vm.vod.movies, 2, "10")
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER)
        val playing = vm.vod.now!!
        assertEquals("m:${vm.vod.movies.focused!!.id}", playing.key)
        await { vm.player.playbackState == Player.STATE_READY }
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.now)
        // The clip is 2 s long, so the position a long watch would have saved is put in by hand.
        vm.vod.watch = vm.vod.watch + (playing.key to playing.template.copy(posMs = 754_000L, durMs = 6_750_000L))
        pause(300)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val ask = vm.vod.ask!!
        assertEquals(playing.title, ask.label)
        assertEquals(754_000L, ask.posMs)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertNull(vm.vod.ask)
        assertEquals(playing.key, vm.vod.now?.key)
        assertEquals(754_000L, vm.player.currentPosition)
    }

    @Test fun continueWatchingListsAPartlyWatchedMovie() {
        val vm = launch()
        val saved = WatchEntry("m:1001", 600_000L, 5_880_000L, System.currentTimeMillis(),
            "The Lighthouse Keeper", null, "mp4", null, null, null, null)
        vm.vod.watch = mapOf(saved.key to saved)
        openCategory(vm, 5, vm.vod.movies, 0, "__continue__")
        assertEquals(listOf("The Lighthouse Keeper"), vm.vod.movies.items.map { it.name })
    }

    @Test fun aFavouriteMovieIsKeptAfterARestart() {
        val vm = launch()
        openCategory(vm, 5, vm.vod.movies, 2, "10")
        press(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU)
        val name = vm.vod.movies.focused!!.name
        assertEquals("★ Added $name to Favorites", vm.toast?.text)
        await { vm.vod.store.f(vm.vod.account!!, "MOVIES-fav").exists() }
        val again = launch()
        await { again.vod.movies.favorites.isNotEmpty() }
        openCategory(again, 5, again.vod.movies, 1, "__vodfav__")
        assertEquals(listOf(name), again.vod.movies.items.map { it.name })
    }
}
