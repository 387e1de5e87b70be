package stubs

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stand-in for archive.org's search, metadata, thumbnail and download endpoints, serving
 * loopback for tests and the start command; not the real service.
 *
 * Search does no query parsing: each item in `archive.json` lists the exact query strings (those
 * of the retro channels) it answers. Every item's video file is the same short clip. An item
 * marked `dark` is found by search but has no metadata, like a withdrawn archive.org item.
 */
object ArchiveStub {
    private val server = StubServer("archive", 18083, ::handle)

    /** `http://127.0.0.1:18083/` */
    val baseUrl: String get() = server.baseUrl

    @Volatile private var items: List<JsonObject> = load()

    /** Starts serving on port 18083; does nothing when already running. */
    fun start() = server.start()

    /** Stops serving. */
    fun stop() = server.stop()

    /** Reads the data file again. */
    fun reset() {
        items = load()
    }

    private fun load(): List<JsonObject> = StubData.json("archive.json")["items"]!!.jsonArray.map { it.jsonObject }

    private fun item(id: String): JsonObject? = items.find { it.strOf("identifier") == id }

    private fun JsonObject.isDark(): Boolean = (this["dark"] as? JsonPrimitive)?.booleanOrNull == true

    private fun handle(call: StubCall) {
        if (!call.requireMethod("GET", "HEAD")) return
        val s = call.segments
        when {
            s == listOf("advancedsearch.php") -> search(call)
            s.size == 2 && s[0] == "metadata" -> call.json(200, item(s[1])?.takeIf { !it.isDark() }?.let(::metadata) ?: JsonObject(emptyMap()))
            s.size == 3 && s[0] == "services" && s[1] == "img" && item(s[2]) != null -> call.file("image/png", StubData.bytes("poster.png"))
            s.size == 3 && s[0] == "download" && item(s[1])?.strOf("file") == s[2] -> call.file("video/mp2t", StubData.bytes("clip.ts"))
            else -> call.error(404, "Not found")
        }
    }

    /** `advancedsearch.php?q=…&fl[]=identifier&rows=N&page=P&output=json`: identifiers of the items answering `q`. */
    private fun search(call: StubCall) {
        val q = call.query
        val rows = q["rows"]?.toIntOrNull()
        val page = q["page"]?.toIntOrNull() ?: 1
        if (q["q"].isNullOrBlank() || q["fl[]"] != "identifier" || q["output"] != "json" || rows == null || rows < 0 || page < 1) {
            return call.error(400, "Expected q, fl[]=identifier, rows, page and output=json")
        }
        val found = items.filter { item -> item["queries"]!!.jsonArray.any { it.jsonPrimitive.content == q["q"] } }
        call.json(200, buildJsonObject {
            put("responseHeader", buildJsonObject { put("status", 0) })
            put("response", buildJsonObject {
                put("numFound", found.size)
                put("start", (page - 1) * rows)
                put("docs", JsonArray(found.drop((page - 1) * rows).take(rows).map { item ->
                    buildJsonObject { put("identifier", item.strOf("identifier")) }
                }))
            })
        })
    }

    /** `metadata/<id>`: the item's metadata, and its files with the video among other files. */
    private fun metadata(item: JsonObject): JsonObject = buildJsonObject {
        put("metadata", buildJsonObject {
            for (key in listOf("identifier", "title", "year", "date", "licenseurl", "collection")) {
                item[key]?.let { put(key, it) }
            }
            put("mediatype", "movies")
        })
        put("files", buildJsonArray {
            add(buildJsonObject {
                put("name", "__ia_thumb.jpg")
                put("format", "Item Tile")
            })
            add(buildJsonObject {
                put("name", item.strOf("file"))
                put("format", "MPEG4")
                put("length", item.strOf("length"))
            })
            add(buildJsonObject {
                put("name", "${item.strOf("identifier")}_meta.xml")
                put("format", "Metadata")
            })
        })
    }
}
