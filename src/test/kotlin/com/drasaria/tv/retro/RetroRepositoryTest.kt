/*
 * Runs RetroRepository.refreshIfNeeded against ArchiveStub with a file-backed Room database, then
 * checks the channel rows it stored and that they survive reopening. repo() registers each
 * database it builds as RetroDb.instance, so closeRetroDb, called mid-test and in tearDown, closes
 * the one in use.
 */
package com.drasaria.tv.retro

import androidx.room.Room
import com.drasaria.tv.BuildConfig
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** [RetroRepository] against the archive.org stand-in and a real `retro-tv.db`. */
@RunWith(RobolectricTestRunner::class)
class RetroRepositoryTest {
    @Before
    fun setUp() = freshRetro()

    @After
    fun tearDown() = closeRetroDb()

    private fun repo() = RetroRepository(
        Room.databaseBuilder(RuntimeEnvironment.getApplication(), RetroDb::class.java, "retro-tv.db").build()
            .also { RetroDb.instance = it }.dao()
    )

    @Test
    fun refreshFillsChannelsFromArchive() = runBlocking {
        val repo = repo()
        repo.refreshIfNeeded(false)
        // With true, demo_cartoon_fan_upload is listed too; the controller lists it only after
        // showEverything is turned on.
        val cartoons = repo.channelShows("cartoons", true)
        // The withdrawn item has no metadata and is left out.
        assertEquals(listOf("demo_cartoon_fan_upload", "demo_rainy_day_1941", "demo_skating_cat_1934"), cartoons.map { it.identifier })
        val cat = cartoons.last()
        assertEquals("The Skating Cat", cat.title)
        assertEquals(1934, cat.year)
        assertEquals(421, cat.runtimeSeconds)
        // playUrl joins the archive base URL, /download/, the item identifier and the file name.
        assertEquals("${BuildConfig.ARCHIVE_BASE_URL}/download/demo_skating_cat_1934/skating_cat_1934.mp4", cat.playUrl)
        // The commercials channel is filled by the same refresh and holds three items.
        assertEquals(3, repo.channelShows("commercials", true).size)
        // The cache survives closing the database.
        closeRetroDb()
        // A new repo() on the same file returns equal rows after the database was closed.
        assertEquals(cartoons, repo().channelShows("cartoons", true))
    }
}
