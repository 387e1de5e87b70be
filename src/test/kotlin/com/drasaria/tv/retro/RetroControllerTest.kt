/*
 * Drives RetroController the way the app builds it, on a scope backed by Dispatchers.Default, so
 * the test polls in real time with waitFor instead of running work inline. Each test starts from
 * an empty database through freshRetro. Every scope made by controller() is kept so that tearDown
 * can cancel it before closing the shared RetroDb. The restart test closes the database mid-test
 * and builds a second controller, which must read back what the first one saved.
 */
package com.drasaria.tv.retro

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** [RetroController] as the app builds it, over the archive.org stand-in. */
@RunWith(RobolectricTestRunner::class)
class RetroControllerTest {
    private val scopes = mutableListOf<CoroutineScope>()

    @Before
    fun setUp() = freshRetro()

    @After
    fun tearDown() {
        // Cancel first so that no background coroutine touches RetroDb after closeRetroDb clears
        // it.
        scopes.forEach { it.cancel() }
        closeRetroDb()
    }

    /** A controller whose first refresh has filled the channels and the commercial pool. */
    private fun controller(): RetroController {
        // SupervisorJob keeps one failed child from cancelling the whole scope.
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default).also { scopes += it }
        return RetroController(RuntimeEnvironment.getApplication(), scope).also { c ->
            waitFor("the cache") { !c.loading && c.channelItems.size == 4 && c.commercialPool.isNotEmpty() }
        }
    }

    private fun RetroController.ids(key: String) = channelItems[key].orEmpty().map { it.identifier }

    @Test
    fun channelListsTrustedOnlyUntilShowEverything() {
        val c = controller()
        // Before updateShowEverything(true), only two of the three cartoons are listed;
        // demo_cartoon_fan_upload is held back until then.
        assertEquals(listOf("demo_rainy_day_1941", "demo_skating_cat_1934"), c.ids("cartoons"))
        assertEquals(listOf("demo_car_commercial_1957", "demo_soap_commercial_1952"), c.commercialPool.map { it.identifier })
        c.updateShowEverything(true)
        waitFor("untrusted items") { c.ids("cartoons").size == 3 }
        assertTrue("demo_cartoon_fan_upload" in c.ids("cartoons"))
    }

    @Test
    fun savedAndDownloadedItemKeepsStateAcrossRefreshAndRestart() {
        val c = controller()
        val cat = c.channelItems["cartoons"]!!.first { it.identifier == "demo_skating_cat_1934" }
        // Only the entry's item matters to what is checked below.
        c.saveEntry(RetroScheduler.ScheduleEntry(cat, 0L, 1L))
        fun saved(c: RetroController) = c.favorites.singleOrNull()?.downloadedPath != null
        waitFor("save and download") { saved(c) }
        val path = c.favorites.single().downloadedPath!!
        assertTrue(File(path).length() > 0)
        // A forced refresh fetches the item again and must keep its state.
        runBlocking { RetroRepository(RetroDb.instance!!.dao()).refreshIfNeeded(true) }
        // The next controller() then opens the database afresh, as after an app restart.
        closeRetroDb()
        val restarted = controller()
        waitFor("saved item after restart") { saved(restarted) }
        assertEquals(listOf(cat.identifier), restarted.favorites.map { it.identifier })
        // The saved path stays unchanged across the forced refresh and the restart.
        assertEquals(path, restarted.favorites.single().downloadedPath)
    }
}
