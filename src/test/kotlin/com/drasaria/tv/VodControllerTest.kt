package com.drasaria.tv

import android.app.Application
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.drasaria.tv.data.Account
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.XtreamClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.PortalStub

/** VodController against the portal stand-in, with its files in the test's own filesDir. */
@RunWith(RobolectricTestRunner::class)
class VodControllerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failed child from cancelling the rest; Main.immediate runs the work
     * on the main looper, which await idles.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private lateinit var player: ExoPlayer
    private lateinit var client: XtreamClient

    @Before
    fun setUp() {
        PortalStub.start()
        client = XtreamClient(Account(PortalStub.baseUrl, "demo", "demo123"))
        player = ExoPlayer.Builder(app).build()
    }

    @After
    fun tearDown() {
        scope.cancel()
        player.release()
    }

    /**
     * Passing clientOf as a lambda lets a test return null to stand for "not signed in"; the last
     * argument renders an exception as its toString.
     */
    private fun controller(clientOf: () -> XtreamClient? = { client }) =
        VodController(scope, app, player, clientOf, {}, { e: Exception -> "$e" })

    @Test
    fun openingMoviesShowsCategoriesAndTheFirstCategorysItems() {
        val vod = controller()
        vod.open(vod.movies)
        await { vod.movies.items.isNotEmpty() }
        assertEquals(listOf("Drama", "Comedy"), vod.movies.categories.map { it.name })
        assertEquals("10", vod.movies.selectedCategory)
        assertEquals(listOf("Northern Lines", "The Lighthouse Keeper"), vod.movies.items.map { it.name })
    }

    @Test
    fun sectionOpenedBeforeSignInLoadsOnceSignedIn() {
        var signedIn: XtreamClient? = null
        val vod = controller { signedIn }
        // The first open happens while clientOf returns null; only the second open, after the
        // client is set, loads the section.
        vod.open(vod.movies)
        signedIn = client
        vod.open(vod.movies)
        await { vod.movies.items.isNotEmpty() }
        assertEquals(listOf("Drama", "Comedy"), vod.movies.categories.map { it.name })
    }

    @Test
    fun favouriteIsKeptForTheNextController() {
        val vod = controller()
        val item = VodItem(1003, "Paper Moons", null, null, "2021", 0L, "mp4", "11")
        assertTrue(vod.toggleFavorite(vod.movies, item))
        // The file is written in the background, so the test waits for it before a second
        // controller reads it.
        await { vod.store.fileFor(client.account, "MOVIES-fav").exists() }
        val again = controller()
        again.onAccountReady()
        await { again.movies.favorites.isNotEmpty() }
        assertEquals(listOf(item), again.movies.favorites)
    }

    @Test
    fun playedMovieIsRememberedByTheNextController() {
        val vod = controller()
        vod.chooseMovie(VodItem(1001, "The Lighthouse Keeper", null, null, null, 0L, "mp4", "10"))
        await { player.playbackState == Player.STATE_ENDED }
        // Called after the clip has ended, so the saved entry is marked watched, as the last
        // assert checks.
        vod.recordProgress(true)
        await { vod.store.fileFor(client.account, "watch").exists() }
        val again = controller()
        again.onAccountReady()
        await { again.watch.isNotEmpty() }
        val entry = again.watch.getValue("m:1001")
        assertEquals("The Lighthouse Keeper", entry.title)
        assertTrue(entry.durMs > 0)
        assertTrue(entry.watched)
    }
}
