/*
 * Checks XtreamClient's portal calls, and the parsers that turn portal replies into models,
 * against PortalStub with the demo account. Each test starts and resets the stub, then builds
 * clients from one Account. Parsing is reached in two ways: through readAction, which takes a
 * reader lambda, and by passing fetch or textTimed output straight to parseMovieInfo and
 * parseSeriesInfo.
 */
package com.drasaria.tv.data

import com.drasaria.tv.parseGuide
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.PortalStub

/** The portal client and its parsers against the portal stand-in. */
@RunWith(RobolectricTestRunner::class)
class PortalClientTest {
    private val account = Account(PortalStub.baseUrl, "demo", "demo123")
    /**
     * A getter, not a stored value, so every read builds a new client; tests that make several
     * calls keep one in a local.
     */
    private val client get() = XtreamClient(account)

    @Before fun setUp() {
        PortalStub.start()
        PortalStub.reset()
    }

    @Test fun signInChecksTheCredentialsAndTheAddress() = runBlocking<Unit> {
        val info = client.login()
        assertEquals("Active", info.status)
        assertNotNull(info.expiresAt)
        assertEquals(2, info.maxConnections)
        val wrong = assertThrows(AuthException::class.java) {
            runBlocking { XtreamClient(account.copy(password = "wrong")).login() }
        }
        assertEquals("Wrong username or password", wrong.message)
        // The constructor itself rejects a blank portal address before any network call, so no
        // runBlocking is needed.
        val blank = assertThrows(XtreamException::class.java) { XtreamClient(account.copy(portal = "  ")) }
        assertEquals("Enter the portal address", blank.message)
    }

    @Test fun lineupIsFetchedAndCached() = runBlocking<Unit> {
        val app = RuntimeEnvironment.getApplication()
        // refresh() fetches the lineup and stores it; a second ChannelStore reading it back with
        // load(account) must see equal channels and categories.
        val fresh = ChannelStore(app).refresh(client)
        assertEquals(listOf("News", "Sports", "Kids"), fresh.categories.map { it.name })
        // byCategory is keyed by the category id as a string, byId by the integer stream id.
        assertEquals(listOf(101, 102), fresh.byCategory["1"]!!.map { it.streamId })
        assertEquals("harbournews.demo", fresh.byId[101]!!.epgId)
        val cached = ChannelStore(app).load(account)!!
        assertEquals(fresh.channels, cached.channels)
        assertEquals(fresh.categories, cached.categories)
    }

    @Test fun movieAndSeriesCategoriesAndLists() = runBlocking<Unit> {
        val c = client
        // readAction names the portal action, takes optional query pairs such as "category_id" to
        // "10", and applies the reader to the reply.
        assertEquals(listOf("Drama", "Comedy"), c.readAction("get_vod_categories") { readCategories(it) }.map { it.name })
        val drama = c.readAction("get_vod_streams", "category_id" to "10") { readVodStreams(it) }
        assertTrue(drama.isNotEmpty() && drama.all { it.categoryId == "10" })
        val movie = drama.first { it.id == 1001 }
        assertEquals("The Lighthouse Keeper", movie.name)
        assertEquals("mp4", movie.ext)
        assertTrue(movie.poster!!.startsWith("http"))
        assertEquals(listOf("Drama Series", "Documentaries"), c.readAction("get_series_categories") { readCategories(it) }.map { it.name })
        val shows = c.readAction("get_series", "category_id" to "20") { readSeriesList(it) }
        assertEquals("2020", shows.first { it.id == 2001 }.year)
    }

    @Test fun movieInfo() = runBlocking<Unit> {
        val c = client
        // api() builds the request for an action and its parameters, and fetch() returns the
        // reply. The !! asserts that the parser produced a result. 5880 seconds is 1 h 38 min.
        val info = parseMovieInfo(c.fetch(c.api("get_vod_info", "vod_id" to "1001")))!!
        assertEquals(5880, info.durationSecs)
        assertEquals("2019", info.year)
        assertEquals("Drama", info.genre)
        assertTrue(info.plot.isNotBlank())
    }

    @Test fun seriesInfoHasSeasonsAndEpisodes() = runBlocking<Unit> {
        val text = client.textTimed("series_id" to "2001")
        // The name comes from the reply, not from the "fallback" argument.
        val info = parseSeriesInfo(json.parseToJsonElement(text), 2001, "fallback", null)
        assertEquals("Harbour Lights", info.name)
        assertEquals(listOf(1, 2), info.seasons)
        // episodes is keyed by season number, and season 1's first two episodes are numbered 1 and
        // 2.
        val first = info.episodes[1]!!
        assertEquals(listOf(1, 2), first.map { it.num }.take(2))
        // The "Harbour Lights - S01E01 - " prefix is stripped from the title.
        assertEquals("Pilot", first[0].title)
        assertEquals(2700, first[0].durationSecs)
    }

    @Test fun shortEpgDecodesBase64Titles() = runBlocking<Unit> {
        val now = System.currentTimeMillis()
        // At most 8 entries for stream 101; at least one must be airing at the wall-clock time.
        val epg = client.shortEpg(101, 8)
        assertTrue(epg.isNotEmpty() && epg.size <= 8)
        val onNow = epg.first { it.start <= now && now < it.end }
        assertTrue(onNow.title in setOf("Morning Briefing", "World at Noon", "Business Desk", "The Evening Report"))
        assertTrue(onNow.description.isNotBlank())
        // Comparing with a sorted copy shows the entries come back in start order.
        assertEquals(epg.sortedBy { it.start }, epg)
    }

    @Test fun xmltvGuideKeepsLineupChannelsAroundNow() = runBlocking<Unit> {
        val now = System.currentTimeMillis()
        // parseGuide gets the EPG ids to keep and the current time. Channels outside that set are
        // dropped from the XMLTV result.
        val guide = client.readXmltv(parseGuide(hashSetOf("harbournews.demo", "toontown.demo"), now))
        assertEquals(setOf("harbournews.demo", "toontown.demo"), guide.keys)
        val news = guide["harbournews.demo"]!!
        assertTrue(news.any { it.start <= now && now < it.end })
        // 1_800_000 ms is 30 minutes and 28_800_000 ms is 8 hours, so every kept programme
        // overlaps the window from half an hour before now to eight hours after.
        assertTrue(news.all { it.end > now - 1_800_000L && it.start < now + 28_800_000L })
        val wrong = assertThrows(XtreamException::class.java) {
            runBlocking { XtreamClient(account.copy(password = "wrong")).readXmltv(parseGuide(hashSetOf(), now)) }
        }
        // A failed guide download reports its HTTP status in the message.
        assertEquals("Guide download failed (401)", wrong.message)
    }
}
