/*
 * Turns the service's VOD JSON into app models. durationSecs converts free-form duration text to
 * seconds and is shared by both detail parsers. parseMovieInfo and parseSeriesInfo read
 * already-parsed JsonElement trees and fall back across several key spellings. readSeriesList and
 * readVodStreams walk large list responses token by token and produce one VodItem per object that
 * has a usable id.
 */
package com.drasaria.tv.data

import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException
import java.io.Reader
import java.util.TreeMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

// ── Pure VOD parsing logic ──

fun durationSecs(s: String?): Int {
    if (s.isNullOrBlank()) return 0
    val t = s.trim()
    // Pieces that are not numbers are dropped, so "1:30:15" becomes [1,30,15] and folds to
    // (1*60+30)*60+15 = 5415, while "01:45" gives 105.
    val parts = t.split(":").mapNotNull { it.trim().toIntOrNull() }
    // The colon check keeps a bare number such as "95" off this path; a value like "1:x:30" loses
    // the x and still folds as [1,30] to 90.
    if (parts.size in 2..3 && t.contains(':')) {
        var sec = 0
        for (n in parts) sec = sec * 60 + n
        return sec
    }
    // No "h:m(:s)" form: treat the first number as minutes
    val m = Regex("(\\d+)").find(s)
    return m?.groupValues?.get(1)?.toIntOrNull()?.times(60) ?: 0
}

fun parseMovieInfo(root: JsonElement): MovieInfo? {
    val info = (root as? JsonObject)?.get("info") as? JsonObject ?: return null
    // An explicit duration_secs wins over parsing the duration text.
    val secs = info.int("duration_secs") ?: durationSecs(info.str("duration"))
    // take(4) keeps only the year part, so "2019-05-01" becomes "2019".
    val y = (info.str("releasedate") ?: info.str("release_date") ?: info.str("year") ?: "").take(4)
    val plot = info.str("plot") ?: info.str("description") ?: ""
    val genre = info.str("genre") ?: ""
    return MovieInfo(plot.trim(), secs, y, genre.trim())
}

// Strips a leading "… S01E02 - " prefix from episode titles
val SXXEYY = Regex("^.*?S\\d{1,3}\\s*E\\d{1,4}\\s*[-–:.]?\\s*", RegexOption.IGNORE_CASE)

fun parseSeriesInfo(root: JsonElement, seriesId: Int, fallbackName: String, fallbackCover: String?): SeriesInfo {
    val obj = root as? JsonObject
    val info = obj?.get("info") as? JsonObject
    val eps = mutableListOf<Episode>()

    fun addEp(e: JsonObject, seasonHint: Int?) {
        // Entries without an id are skipped entirely.
        val id = e.int("id") ?: return
        val ei = e["info"] as? JsonObject
        val title = e.str("title")?.trim() ?: ""
        // For example, "Show S01E02 - Pilot" becomes "Pilot"; if stripping leaves nothing, the
        // full title is kept.
        var name = title.replace(SXXEYY, "").trim()
        if (name.isEmpty()) name = title
        eps.add(Episode(
            id = id,
            season = e.int("season") ?: seasonHint ?: 1,
            num = e.int("episode_num") ?: 0,
            title = name,
            ext = e.str("container_extension")?.takeIf { it.isNotBlank() } ?: "mp4",
            durationSecs = ei?.int("duration_secs") ?: durationSecs(ei?.str("duration")),
            plot = (ei?.str("plot") ?: "").trim(),
            added = e.long("added") ?: 0L,
        ))
    }

    // Episodes arrive either as an object keyed by season or as an array of arrays or objects; any
    // other shape yields no episodes.
    when (val ep = obj?.get("episodes")) {
        is JsonObject -> for ((k, v) in ep) {
            // A non-numeric key gives a null hint, so the episode's own season or 1 is used.
            val n = k.toIntOrNull()
            (v as? JsonArray)?.forEach { item -> (item as? JsonObject)?.let { addEp(it, n) } }
        }
        is JsonArray -> for (sn in ep) {
            when (sn) {
                is JsonArray -> sn.forEach { item -> (item as? JsonObject)?.let { addEp(it, null) } }
                is JsonObject -> addEp(sn, null)
                else -> {}
            }
        }
        else -> {}
    }

    // The TreeMap orders seasons ascending, and within a season episodes are sorted by num; equal
    // numbers keep their input order.
    val seasons = eps.groupBy { it.season }
        .mapValues { (_, v) -> v.sortedBy { it.num } }
        .toMap(TreeMap())

    return SeriesInfo(
        seriesId = seriesId,
        name = (info?.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: fallbackName),
        cover = info?.str("cover")?.trim()?.takeIf { it.startsWith("http") } ?: fallbackCover,
        plot = (info?.str("plot") ?: "").trim(),
        seasons = seasons.keys.toList(),
        episodes = seasons,
    )
}

// ── Bulk-list readers (get_vod_streams / get_series) ──
// Streaming JsonReader walk: only the listed keys are kept, every other value is skipped
// without being built.

@Throws(IOException::class)
fun readSeriesList(r: Reader): ArrayList<VodItem> {
    val out = ArrayList<VodItem>(512)
    val keep = setOf("series_id", "name", "cover", "rating", "year", "releaseDate",
        "release_date", "last_modified", "category_id", "plot")
    // Lenient mode lets the reader accept input that strict JSON would reject.
    val reader = JsonReader(r).apply { isLenient = true }
    // A top-level value that is not an array produces an empty list.
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray()
        // Reused per item (clear()) instead of allocating a fresh map for every series.
        val f = HashMap<String, String?>(8)
        while (reader.hasNext()) {
            // Non-object array elements are skipped.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
            f.clear()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                // If a key appears twice, the later value overwrites the earlier one.
                if (name in keep) f[name] = reader.anyText() else reader.skipValue()
            }
            reader.endObject()
            // The id goes through Double, so "12.0" becomes 12; an item with no parsable id is
            // dropped after its object has been fully consumed, which keeps the reader in
            // position.
            val id = f["series_id"]?.trim()?.toDoubleOrNull()?.toInt() ?: continue
            val year = f["releaseDate"] ?: f["release_date"]
            out.add(VodItem(
                id = id,
                name = f["name"]?.trim() ?: "",
                poster = f["cover"]?.trim()?.takeIf { it.startsWith("http") },
                rating = f["rating"]?.trim()?.takeIf { it.isNotEmpty() && it != "0" },
                year = f["year"]?.trim()?.takeIf { it.isNotEmpty() } ?: year?.take(4)?.takeIf { it.length == 4 },
                added = f["last_modified"]?.trim()?.toDoubleOrNull()?.toLong() ?: 0L,
                ext = null,
                categoryId = f["category_id"],
                plot = f["plot"]?.trim()?.takeIf { it.isNotEmpty() },
            ))
        }
        reader.endArray()
    }
    return out
}

@Throws(IOException::class)
fun readVodStreams(r: Reader): ArrayList<VodItem> {
    val out = ArrayList<VodItem>(1024)
    val keep = setOf("stream_id", "name", "stream_icon", "rating", "year", "added",
        "container_extension", "category_id", "plot")
    val reader = JsonReader(r).apply { isLenient = true }
    if (reader.peek() == JsonToken.BEGIN_ARRAY) {
        reader.beginArray()
        val f = HashMap<String, String?>(8)  // reused; see readSeriesList
        while (reader.hasNext()) {
            // Each element is handled the same way as in readSeriesList: non-objects are skipped,
            // and only keys in keep are stored.
            if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
            f.clear()
            reader.beginObject()
            while (reader.hasNext()) {
                val name = reader.nextName()
                if (name in keep) f[name] = reader.anyText() else reader.skipValue()
            }
            reader.endObject()
            // The same id rule applies to stream_id.
            val id = f["stream_id"]?.trim()?.toDoubleOrNull()?.toInt() ?: continue
            out.add(VodItem(
                id = id,
                name = f["name"]?.trim() ?: "",
                poster = f["stream_icon"]?.trim()?.takeIf { it.startsWith("http") },
                rating = f["rating"]?.trim()?.takeIf { it.isNotEmpty() && it != "0" },
                year = f["year"]?.trim()?.takeIf { it.isNotEmpty() },
                added = f["added"]?.trim()?.toDoubleOrNull()?.toLong() ?: 0L,
                ext = f["container_extension"]?.trim()?.takeIf { it.isNotEmpty() },
                categoryId = f["category_id"],
                plot = f["plot"]?.trim()?.takeIf { it.isNotEmpty() },
            ))
        }
        reader.endArray()
    }
    return out
}
