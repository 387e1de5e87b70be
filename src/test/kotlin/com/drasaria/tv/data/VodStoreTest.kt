/*
 * Checks that VodStore persists watch progress and favourites per account and per VodKind. One
 * instance writes, and a fresh instance built on the same application context reads back. Data
 * saved for the demo account must not appear under another username or another kind, or in an item
 * cache that was never filled.
 */
package com.drasaria.tv.data

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VodStoreTest {
    private val app = RuntimeEnvironment.getApplication()
    private val account = Account("http://portal.test", "demo", "demo123")

    @Test fun watchHistoryAndFavouritesSurviveAReload() = runBlocking<Unit> {
        // Keys carry a kind prefix, "m:" for the movie and "e:" for the episode. The movie leaves
        // its last four fields null, while the episode fills them.
        val movie = WatchEntry("m:1001", 60_000, 5_880_000, 1_700_000_000_000, "The Lighthouse Keeper", null, "mp4", null, null, null, null)
        val episode = WatchEntry("e:3002", 1_000, 2_700_000, 1_700_000_100_000, "The Catch", "http://p/x.png", "mkv", 2001, "Harbour Lights", 1, 2)
        val fav = VodItem(1002, "Northern Lines", null, "6.8", "2021", 1_710_000_000, "mkv", "10", null)
        VodStore(app).apply {
            saveWatch(account, mapOf(movie.key to movie, episode.key to episode))
            saveFavorites(account, VodKind.MOVIES, listOf(fav))
        }
        // A new instance, so reads can't be served from fields of the instance that wrote.
        val reloaded = VodStore(app)
        assertEquals(mapOf(movie.key to movie, episode.key to episode), reloaded.loadWatch(account))
        assertEquals(listOf(fav), reloaded.loadFavorites(account, VodKind.MOVIES))
        assertEquals(emptyList<VodItem>(), reloaded.loadFavorites(account, VodKind.SERIES))
        // Another account on the same device sees none of it.
        assertEquals(emptyMap<String, WatchEntry>(), reloaded.loadWatch(account.copy(username = "other")))
        // loadItems gives null, not an empty list, when nothing was cached for that category.
        assertNull(reloaded.loadItems(account, VodKind.MOVIES, "10"))
    }
}
