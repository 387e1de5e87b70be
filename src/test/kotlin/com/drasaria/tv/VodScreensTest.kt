package com.drasaria.tv

import android.view.KeyEvent
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import com.drasaria.tv.data.Account
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.WatchEntry
import com.drasaria.tv.ui.PosterGridAction
import com.drasaria.tv.ui.PosterGridCategoryAction
import com.drasaria.tv.ui.PosterGridFocusAction
import com.drasaria.tv.ui.ResumeChoice
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.PortalStub
import stubs.UpdateStub

/**
 * Movies and TV shows, driven through the actions the screens' rows, cards and buttons run
 * (the menu entry, the category row's OK, the card's focus, OK and Menu, the episode's OK, the
 * player's Back, the resume prompt's button), on the real screens over the portal stand-in; the
 * focus from the menu into TV Shows and back from a series by the remote's keys.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class VodScreensTest {
    private val prefs = freshPrefs()
    private lateinit var activity: MainActivity

    @Before fun setUp() {
        // No newer version: the update prompt would take the keys.
        PortalStub.start(); UpdateStub.start(); UpdateStub.versionCode = 10
        PortalStub.reset()
        runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    }

    private val apps = mutableListOf<ActivityController<MainActivity>>()

    @After fun end() = apps.forEach { close(it) }

    private fun launch(): AppViewModel {
        apps += Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = apps.last().get()
        val vm = ViewModelProvider(activity)[AppViewModel::class.java]
        await(30) { vm.screen == Screen.LIVE }
        settle(400)
        return vm
    }

    /** Presses each key on the remote, down and up, and shows what follows. */
    private fun press(vararg codes: Int) {
        for (code in codes) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
            activity.show()
        }
    }

    /** Opens the section with its menu entry's action ([menu] 5 Movies, 6 TV Shows) and OK on category [id]. */
    private fun openCategory(vm: AppViewModel, menu: Int, sec: VodController.Section, id: String) {
        AppViewModelActions(vm, menu)()
        await { sec.categories.isNotEmpty() }
        val cat = (listOf(Category("__continue__", "Continue watching"), Category("__vodfav__", "Favorites")) + sec.categories)
            .first { it.id == id }
        PosterGridCategoryAction(vm.vod, sec, cat) {}()
        await { sec.selectedCategory == id && !sec.loading }
        settle(300)
    }

    @Test fun browsingAMovieCategoryShowsItsPostersAndTheFocusedMoviesInfo() {
        val vm = launch()
        val movies = vm.vod.movies
        openCategory(vm, 5, movies, "11")
        assertEquals(listOf("Paper Moons", "The Borrowed Bicycle"), movies.items.map { it.name })
        PosterGridFocusAction(vm.vod, movies, movies.items[1], 1)()
        assertEquals("The Borrowed Bicycle", movies.focused?.name)
        await { vm.vod.movieInfo[1004] != null }
        assertEquals("Comedy, Family", vm.vod.movieInfo.getValue(1004).genre)
    }

    @Test fun openingASeriesListsTheSeasonsEpisodesAndTheNextEpisodeFollows() {
        val vm = launch()
        val series = vm.vod.series
        openCategory(vm, 6, series, "20")
        PosterGridAction(series, vm.vod, series.items.first(), 0)()
        await { vm.vod.seriesDetail != null }
        val info = vm.vod.seriesDetail!!
        assertEquals(listOf(1, 2), info.seasons)
        // Season 2's chip, then its first episode.
        vm.vod.selectedSeason = 2
        PosterGridAction(vm.vod, info, info.episodes.getValue(2).first(), 2)()
        assertEquals("e:3004", vm.vod.now?.key)
        // The stand-in's clip lasts 2 s; at its end the next episode starts.
        await(20) { vm.vod.now?.key == "e:3005" }
        AppViewModelActions(vm, 21)()
        assertNull(vm.vod.now)
        settle(300)
        // Back closes the series.
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK))
        settle(300)
        assertNull(vm.vod.seriesCard)
    }

    @Test fun stoppingAMovieAndChoosingItAgainOffersToResumeAtTheSavedPosition() {
        val vm = launch()
        val movies = vm.vod.movies
        openCategory(vm, 5, movies, "10")
        val item = movies.items.first()
        PosterGridAction(movies, vm.vod, item, 0)()
        val playing = vm.vod.now!!
        assertEquals("m:${item.id}", playing.key)
        await { vm.player.playbackState == Player.STATE_READY }
        AppViewModelActions(vm, 21)()
        assertNull(vm.vod.now)
        // The clip is 2 s long, so the position a long watch would have saved is put in by hand.
        vm.vod.watch = vm.vod.watch + (playing.key to playing.template.copy(posMs = 754_000L, durMs = 6_750_000L))
        PosterGridAction(movies, vm.vod, item, 0)()
        val ask = vm.vod.ask!!
        assertEquals(item.name, ask.label)
        assertEquals(754_000L, ask.posMs)
        settle(300)
        // "Resume from 12:34".
        ResumeChoice({ AppViewModelActions(vm, 8)() }, ask, 0)()
        assertNull(vm.vod.ask)
        assertEquals(playing.key, vm.vod.now?.key)
        assertEquals(754_000L, vm.player.currentPosition)
    }

    @Test fun continueWatchingListsAPartlyWatchedMovie() {
        val vm = launch()
        val saved = WatchEntry("m:1001", 600_000L, 5_880_000L, System.currentTimeMillis(),
            "The Lighthouse Keeper", null, "mp4", null, null, null, null)
        vm.vod.watch = mapOf(saved.key to saved)
        openCategory(vm, 5, vm.vod.movies, "__continue__")
        assertEquals(listOf("The Lighthouse Keeper"), vm.vod.movies.items.map { it.name })
    }

    @Test fun aFavouriteMovieIsKeptAfterARestart() {
        val vm = launch()
        val movies = vm.vod.movies
        openCategory(vm, 5, movies, "10")
        val item = movies.items.first()
        // A long OK or Menu on the card.
        PosterGridAction(vm.vod, movies, item, vm)()
        assertEquals("★ Added ${item.name} to Favorites", vm.toast?.text)
        await { vm.vod.store.fileFor(vm.vod.account!!, "MOVIES-fav").exists() }
        val again = launch()
        await { again.vod.movies.favorites.isNotEmpty() }
        openCategory(again, 5, again.vod.movies, "__vodfav__")
        assertEquals(listOf(item.name), again.vod.movies.items.map { it.name })
    }

    @Test fun tvShowsOpenedFromTheMenuTakeTheFocusAndBackFromASeriesPutsItOnItsCard() {
        val vm = launch()
        val series = vm.vod.series
        // From News on live TV: Left to the menu's TV entry, Down twice to TV Shows, OK opens them.
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals(MenuItem.SHOWS, vm.menu)
        await { series.selectedCategory == "20" && series.items.isNotEmpty() }
        activity.show()
        // The focus is on the selected category, Drama Series: Down to Documentaries, Right to its poster.
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        await { series.selectedCategory == "21" && series.items.map { it.name } == listOf("Wild Rivers") }
        activity.show()
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals("Wild Rivers", series.focused?.name)
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        await { vm.vod.seriesDetail != null }
        activity.show()
        // Back closes the series and puts the focus on its card: OK opens it again.
        press(KeyEvent.KEYCODE_BACK)
        assertNull(vm.vod.seriesCard)
        activity.show()
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        assertEquals("Wild Rivers", vm.vod.seriesCard?.name)
    }
}
