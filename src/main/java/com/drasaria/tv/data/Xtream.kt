package com.drasaria.tv.data

import android.util.JsonReader
import android.util.JsonToken
import java.io.Reader
import java.text.SimpleDateFormat
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Unknown keys are ignored, so extra fields sent by a portal don't fail decoding.
 */
val json = Json { ignoreUnknownKeys = true }

val sharedHttp: OkHttpClient by lazy { OkHttpClient.Builder().build() }

// --- JSON helpers (tolerant: every field nullable) ---

fun JsonObject.str(key: String): String? =
    (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content

/**
 * toInt truncates toward zero and clamps: "12.9" reads as 12 and "1e20" as Int.MAX_VALUE.
 */
fun JsonObject.int(key: String): Int? =
    str(key)?.trim()?.toDoubleOrNull()?.toInt() // parsed as a double so values like "12.0" still read

fun JsonObject.long(key: String): Long? =
    str(key)?.trim()?.toDoubleOrNull()?.toLong() // same for longs, e.g. "1234.0"

/**
 * Normalize whatever the user typed into a portal base URL: prepend the
 * scheme, drop query/fragment/trailing path so a pasted `player_api.php?...`
 * still yields the portal root. Fails on anything that isn't a parseable
 * http(s) URL.
 */
fun normalizePortal(input: String): HttpUrl {
    var s = input.trim()
    if (s.isEmpty()) throw XtreamException("Enter the portal address", 0)
    if (!s.startsWith("http://", ignoreCase = true) && !s.startsWith("https://", ignoreCase = true))
        s = "http://$s"
    return (s.toHttpUrlOrNull() ?: throw XtreamException("That portal address doesn't look right", 0))
        .newBuilder()
        .encodedPath("/")
        .query(null)
        .fragment(null)
        .build()
}

/** XMLTV datetime -> epoch millis; values longer than 14 chars use [f14], the rest [f12]; null if malformed. */
fun parseXmltv(f14: SimpleDateFormat, f12: SimpleDateFormat, raw: String?): Long? {
    // A blank string is at most 14 chars, goes to f12, fails to parse and yields null.
    val s = raw?.trim() ?: return null
    return try {
        (if (s.length > 14) f14.parse(s) else f12.parse(s))?.time
    } catch (e: Exception) {
        null
    }
}

/**
 * Minimal streaming category reader (lenient): keeps only
 * category_id/category_name per object.
 */
fun readCategories(r: Reader): ArrayList<Category> {
    val out = ArrayList<Category>()
    // Only category_id/category_name are kept; any other field is skipped
    // without building a JsonElement tree. Ids stay raw strings.
    val categoryFields = setOf("category_id", "category_name")
    val reader = JsonReader(r)
    // Lenient mode accepts loosely formed JSON, such as unquoted strings, instead of failing the
    // whole list.
    reader.isLenient = true
    with(reader) {
        // A top-level object or scalar, such as an error reply, yields an empty list rather than
        // throwing.
        if (peek() != JsonToken.BEGIN_ARRAY) return out
        beginArray()
        val fields = HashMap<String, String?>(8)
        while (hasNext()) {
            // Non-object entries (empty strings etc.) are skipped, not fatal.
            if (peek() != JsonToken.BEGIN_OBJECT) { skipValue(); continue }
            // The map is reused, so it is cleared per entry to keep an earlier object's fields
            // from leaking in.
            fields.clear()
            beginObject()
            while (hasNext()) {
                val key = nextName()
                if (key in categoryFields) fields[key] = anyText() else skipValue()
            }
            endObject()
            // Entries whose category_id is absent, null or a container are dropped.
            val id = fields["category_id"] ?: continue
            // A name that is missing or only whitespace becomes "Unnamed".
            out.add(Category(id, fields["category_name"]?.trim()?.ifEmpty { null } ?: "Unnamed"))
        }
        endArray()
    }
    return out
}

/**
 * Streaming live-channel reader (lenient), like [readCategories]: keeps only the
 * Channel fields per object and drops entries without a stream_id.
 */
fun readChannels(r: Reader): ArrayList<Channel> {
    val out = ArrayList<Channel>()
    val channelFields = setOf("stream_id", "num", "name", "stream_icon", "epg_channel_id", "category_id")
    val reader = JsonReader(r).apply { isLenient = true }
    if (reader.peek() != JsonToken.BEGIN_ARRAY) return out
    reader.beginArray()
    val f = HashMap<String, String?>(8)
    while (reader.hasNext()) {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) { reader.skipValue(); continue }
        f.clear()
        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            if (key in channelFields) f[key] = reader.anyText() else reader.skipValue()
        }
        reader.endObject()
        val id = f["stream_id"]?.trim()?.toDoubleOrNull()?.toInt() ?: continue
        out.add(Channel(
            id,
            f["num"]?.trim()?.toDoubleOrNull()?.toInt() ?: 0,
            f["name"]?.trim() ?: "",
            f["stream_icon"]?.trim()?.ifEmpty { null },
            f["epg_channel_id"]?.trim()?.ifEmpty { null },
            f["category_id"],
        ))
    }
    reader.endArray()
    return out
}

/**
 * Read any JSON scalar as text without building elements. Containers are
 * skipped and yield null.
 */
fun JsonReader.anyText(): String? = when (peek()) {
    JsonToken.STRING -> nextString()
    // Numbers keep their source text, so 12 stays "12" instead of becoming "12.0".
    JsonToken.NUMBER -> nextString()
    JsonToken.BOOLEAN -> nextBoolean().toString()
    JsonToken.NULL -> { nextNull(); null }
    else -> { skipValue(); null }
}
