/*
 * Fetches item metadata and search results as JSON from the archive service at
 * BuildConfig.ARCHIVE_BASE_URL. Both public suspend functions switch to Dispatchers.IO and call
 * execute, which runs a blocking OkHttp call on archiveHttp and parses the body into a JsonObject.
 * metadata reads the title, year, license and collections, then picks one entry from the files
 * list. search turns advancedsearch docs into identifier hits. Failed requests, non-success
 * statuses and unparseable bodies come back as null or an empty list rather than as exceptions.
 */
package com.drasaria.tv.retro

import com.drasaria.tv.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

val archiveJson = Json { ignoreUnknownKeys = true }

val archiveHttp: OkHttpClient by lazy { OkHttpClient.Builder().build() }

object ArchiveApi {
    /**
     * Blocking, so callers must be off the main thread. runCatching catches anything thrown by the
     * call, the body read, the parse or the jsonObject cast, and each early return makes execute
     * itself return null.
     */
    private fun execute(url: String): JsonObject? {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", "DrasaRia-TV/1.0")
            .build()
        return runCatching {
            archiveHttp.newCall(request).execute().use { response ->
                if (!response.isSuccessful) return null
                val body = response.body?.string() ?: return null
                archiveJson.parseToJsonElement(body).jsonObject
            }
        }.getOrNull()
    }

    /**
     * Fetch item metadata + its preferred video file for [identifier].
     * Returns null if the request fails or the item has no metadata.
     */
    suspend fun metadata(identifier: String): ArchiveMetadata? = withContext(Dispatchers.IO) {
        val root = execute("${BuildConfig.ARCHIVE_BASE_URL}/metadata/$identifier") ?: return@withContext null
        val meta = root["metadata"] ?: return@withContext null
        val metaObj = meta.jsonObject

        val title = metaObj["title"]?.jsonPrimitive?.contentOrNull ?: identifier
        val yearStr = metaObj["year"]?.jsonPrimitive?.contentOrNull
            ?: metaObj["date"]?.jsonPrimitive?.contentOrNull
        // Only the first four characters count: a date like 1957-03-01 gives 1957, while text such
        // as c. 1950 gives null.
        val year = yearStr?.take(4)?.toIntOrNull()
        val licenseUrl = metaObj["licenseurl"]?.jsonPrimitive?.contentOrNull
        // The collection field may be a single string or an array; both become a list.
        val collections = when (val c = metaObj["collection"]) {
            is JsonArray -> c.mapNotNull { it.jsonPrimitive.contentOrNull }
            is JsonPrimitive -> listOfNotNull(c.contentOrNull)
            else -> emptyList()
        }

        // Entries that aren't objects or have no name are dropped. A fractional length like 93.5
        // is cut to 93, and a missing one becomes 0. The stable descending sort on the MPEG4 flag
        // moves MPEG4 entries ahead and keeps file order within each group.
        val files = root["files"]?.jsonArray ?: emptyList()

        // MPEG4 files first, then the first remaining one.
        val videoFile = files.asSequence()
            .mapNotNull { element -> element as? JsonObject }
            .mapNotNull { obj ->
                ArchiveFile(
                    lengthSeconds = (obj["length"] as? JsonPrimitive)?.contentOrNull
                        ?.substringBefore('.')?.toIntOrNull() ?: 0,
                    name = (obj["name"] as? JsonPrimitive)?.contentOrNull ?: return@mapNotNull null,
                    format = (obj["format"] as? JsonPrimitive)?.contentOrNull ?: "",
                )
            }
            .sortedByDescending { it.format.contains("MPEG4", ignoreCase = true) }
            .firstOrNull()

        ArchiveMetadata(identifier, title, year, licenseUrl, collections, videoFile)
    }

    /**
     * Search archive.org with [query], returning up to [rows] identifier hits.
     */
    suspend fun search(query: String, rows: Int): List<ArchiveSearchHit> = withContext(Dispatchers.IO) {
        // HttpUrl encodes the query text, and only the first page of rows results is requested.
        val url = "${BuildConfig.ARCHIVE_BASE_URL}/advancedsearch.php".toHttpUrl().newBuilder()
            .addQueryParameter("q", query)
            .addQueryParameter("fl[]", "identifier")
            .addQueryParameter("rows", rows.toString())
            .addQueryParameter("page", "1")
            .addQueryParameter("output", "json")
            .build()
            .toString()

        val root = execute(url) ?: return@withContext emptyList()
        val response = root["response"]?.jsonObject ?: return@withContext emptyList()
        val docs = response["docs"]?.jsonArray ?: return@withContext emptyList()
        // Docs without an identifier are skipped, so fewer than rows hits can come back.
        docs.mapNotNull { element ->
            val obj = element.jsonObject
            ArchiveSearchHit(obj["identifier"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null)
        }
    }
}
