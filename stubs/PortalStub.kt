package stubs

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

/**
 * Stand-in for an Xtream-style IPTV portal, serving loopback for tests and the start command;
 * not the real service.
 *
 * Serves `player_api.php` (login and the list, info and EPG actions), `xmltv.php`, the stream
 * files under `live/`, `movie/` and `series/` (the same short clip for every stream) and the
 * poster images under `img/`. Everything comes from `portal.json`; `{base}` in it becomes
 * [baseUrl]. The guide is made on each request from the channels' programme lists, in fixed
 * slots around the current time, so there is always a programme on now.
 */
object PortalStub {
    private val server = StubServer("portal", 18080, ::handle)

    /** `http://127.0.0.1:18080/` */
    val baseUrl: String get() = server.baseUrl

    @Volatile private var data: JsonObject = load()

    /** The live channels: those from the data file, then any added with [addChannel]. */
    @Volatile private var channels: List<JsonObject> = data.list("channels")

    /** While true, the live lineup's requests (`get_live_categories`, `get_live_streams`) answer 503. */
    @Volatile var lineupDown = false

    /** Starts serving on port 18080; does nothing when already running. */
    fun start() = server.start()

    /** Stops serving. */
    fun stop() = server.stop()

    /** Adds a live channel (no icon and no guide) that shows in later `get_live_streams` replies. */
    @Synchronized
    fun addChannel(streamId: Int, name: String, categoryId: String) {
        val num = (channels.maxOfOrNull { it.intOf("num") ?: 0 } ?: 0) + 1
        channels = channels + buildJsonObject {
            put("stream_id", streamId)
            put("num", num)
            put("name", name)
            put("category_id", categoryId)
        }
    }

    /** Goes back to the data file, dropping added channels. */
    @Synchronized
    fun reset() {
        data = load()
        channels = data.list("channels")
        lineupDown = false
    }

    private fun load(): JsonObject = StubData.json("portal.json", "base" to baseUrl)

    private fun JsonObject.list(key: String): List<JsonObject> = this[key]!!.jsonArray.map { it.jsonObject }

    private fun handle(call: StubCall) {
        if (!call.requireMethod("GET", "HEAD")) return
        val s = call.segments
        when {
            s == listOf("player_api.php") -> if (signedIn(call.query["username"], call.query["password"], call)) api(call)
            s == listOf("xmltv.php") -> if (signedIn(call.query["username"], call.query["password"], call)) xmltv(call)
            s.size == 4 && s[0] in setOf("live", "movie", "series") -> if (signedIn(s[1], s[2], call)) media(call, s[0], s[3])
            s.size == 2 && s[0] == "img" && s[1].matches(Regex("[A-Za-z0-9_-]+\\.png")) -> call.file("image/png", StubData.bytes("poster.png"))
            else -> call.error(404, "Not found")
        }
    }

    /** Checks the account; answers 401 and gives false when the username or password is wrong. */
    private fun signedIn(username: String?, password: String?, call: StubCall): Boolean {
        val account = data["account"]!!.jsonObject
        if (username == account.strOf("username") && password == account.strOf("password")) return true
        call.error(401, "Wrong username or password")
        return false
    }

    private fun api(call: StubCall) {
        val q = call.query
        val movies = data.list("movies")
        val series = data.list("series")
        if (lineupDown && q["action"] in setOf("get_live_categories", "get_live_streams")) return call.error(503, "The lineup is unavailable")
        when (q["action"]) {
            null -> call.json(200, login())
            "get_live_categories" -> call.json(200, data["liveCategories"]!!)
            "get_vod_categories" -> call.json(200, data["vodCategories"]!!)
            "get_series_categories" -> call.json(200, data["seriesCategories"]!!)
            "get_live_streams" -> call.json(200, JsonArray(channels.inCategory(q["category_id"]).map(::liveRow)))
            "get_vod_streams" -> call.json(200, JsonArray(movies.inCategory(q["category_id"]).map { JsonObject(it - "info") }))
            "get_series" -> call.json(200, JsonArray(series.inCategory(q["category_id"]).map { JsonObject(it - "episodes") }))
            "get_vod_info" -> {
                val movie = movies.find { it.strOf("stream_id") == q["vod_id"] }
                    ?: return call.error(404, "No movie with vod_id ${q["vod_id"]}")
                call.json(200, buildJsonObject {
                    put("info", JsonObject(movie["info"]!!.jsonObject + ("movie_image" to movie["stream_icon"]!!)))
                    put("movie_data", JsonObject(movie - "info"))
                })
            }
            "get_series_info" -> {
                val show = series.find { it.strOf("series_id") == q["series_id"] }
                    ?: return call.error(404, "No series with series_id ${q["series_id"]}")
                call.json(200, buildJsonObject {
                    put("seasons", buildJsonArray {})
                    put("info", JsonObject(show - "episodes"))
                    put("episodes", show["episodes"]!!)
                })
            }
            "get_short_epg" -> {
                val channel = channels.find { it.strOf("stream_id") == q["stream_id"] }
                    ?: return call.error(404, "No channel with stream_id ${q["stream_id"]}")
                val limit = q["limit"]?.toIntOrNull() ?: 4
                val now = System.currentTimeMillis()
                val b64 = Base64.getEncoder()
                call.json(200, buildJsonObject {
                    put("epg_listings", buildJsonArray {
                        for (p in schedule(channel, now, Long.MAX_VALUE).take(limit)) add(buildJsonObject {
                            put("channel_id", channel.strOf("epg_channel_id"))
                            put("title", b64.encodeToString(p.title.toByteArray()))
                            put("description", b64.encodeToString(p.desc.toByteArray()))
                            put("start_timestamp", (p.start / 1000).toString())
                            put("stop_timestamp", (p.stop / 1000).toString())
                        })
                    })
                })
            }
            else -> call.error(400, "Unknown action ${q["action"]}")
        }
    }

    /** The login reply: `user_info` from the data file's account, and `server_info`. */
    private fun login(): JsonObject {
        val account = data["account"]!!.jsonObject
        val now = System.currentTimeMillis() / 1000
        return buildJsonObject {
            put("user_info", buildJsonObject {
                put("username", account.strOf("username"))
                put("auth", 1)
                put("status", account.strOf("status"))
                put("exp_date", (now + (account.intOf("expiresInDays") ?: 365) * 86_400L).toString())
                put("max_connections", account.strOf("max_connections"))
                put("active_cons", account.strOf("active_cons"))
            })
            put("server_info", buildJsonObject {
                put("url", "127.0.0.1")
                put("port", "18080")
                put("server_protocol", "http")
                put("timezone", "UTC")
                put("timestamp_now", now)
            })
        }
    }

    /** The fields the app reads from a live channel; the programme list stays private. */
    private fun liveRow(channel: JsonObject): JsonObject = buildJsonObject {
        for (key in listOf("num", "name", "stream_id", "stream_icon", "epg_channel_id", "category_id")) {
            put(key, channel[key] ?: JsonNull)
        }
        put("stream_type", "live")
    }

    /** All rows without a [categoryId], else those in it. */
    private fun List<JsonObject>.inCategory(categoryId: String?): List<JsonObject> =
        if (categoryId == null) this else filter { it.strOf("category_id") == categoryId }

    /** The XMLTV guide: every channel with an EPG id, programmes from two hours ago to a day ahead. */
    private fun xmltv(call: StubCall) {
        val now = System.currentTimeMillis()
        val time = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z").withZone(ZoneOffset.UTC)
        val xml = StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stubs\">\n")
        val guided = channels.filter { it.strOf("epg_channel_id") != null }
        for (c in guided) {
            xml.append("  <channel id=\"${esc(c.strOf("epg_channel_id")!!)}\"><display-name>${esc(c.strOf("name")!!)}</display-name></channel>\n")
        }
        for (c in guided) {
            for (p in schedule(c, now - 2 * 3_600_000L, now + 24 * 3_600_000L)) {
                xml.append("  <programme start=\"${time.format(Instant.ofEpochMilli(p.start))}\" ")
                    .append("stop=\"${time.format(Instant.ofEpochMilli(p.stop))}\" channel=\"${esc(c.strOf("epg_channel_id")!!)}\">")
                    .append("<title lang=\"en\">${esc(p.title)}</title><desc lang=\"en\">${esc(p.desc)}</desc></programme>\n")
            }
        }
        xml.append("</tv>\n")
        call.text(200, "application/xml; charset=utf-8", xml.toString())
    }

    private fun esc(s: String): String =
        s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private class Programme(val start: Long, val stop: Long, val title: String, val desc: String)

    /**
     * The channel's programmes overlapping [from, to): its list repeats in slots of `slotMinutes`
     * counted from the epoch, so slots line up with the hour and each slot always has the same
     * programme. Lazy, so the short EPG can take only a few.
     */
    private fun schedule(channel: JsonObject, from: Long, to: Long): Sequence<Programme> {
        val list = channel["programmes"]?.jsonArray?.map { it.jsonObject }.orEmpty()
        if (list.isEmpty()) return emptySequence()
        val slot = (channel.intOf("slotMinutes") ?: 60) * 60_000L
        return generateSequence(from / slot) { it + 1 }
            .takeWhile { it * slot < to }
            .map { n ->
                val p = list[(n % list.size).toInt()]
                Programme(n * slot, (n + 1) * slot, p.strOf("title")!!, p.strOf("desc").orEmpty())
            }
    }

    /** Serves the clip when the id names a channel, movie or episode; 404 otherwise. */
    private fun media(call: StubCall, kind: String, file: String) {
        val id = file.substringBefore('.')
        val known = when (kind) {
            "live" -> channels.map { it.strOf("stream_id") }
            "movie" -> data.list("movies").map { it.strOf("stream_id") }
            else -> data.list("series").flatMap { show ->
                show["episodes"]!!.jsonObject.values.flatMap { season -> season.jsonArray.map { it.jsonObject.strOf("id") } }
            }
        }
        if (id !in known) return call.error(404, "No $kind stream $id")
        call.file("video/mp2t", StubData.bytes("clip.ts"))
    }
}
