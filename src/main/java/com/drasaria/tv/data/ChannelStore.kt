/*
 * Keeps each subscription's lineup, short EPG and full guide as three JSON files in a shared
 * lineup directory, so the data can be read back without a network call. All three names come from
 * the same hashed account key: file() builds the lineup name, and the EPG and guide names swap its
 * suffix. refresh() fetches from the client and hands the result to writeCompact(), and load()
 * reads it back through readCompact(). Both rely on the same positional array layout. The EPG and
 * guide have their own save/load pairs, and every writer goes through a temp file followed by a
 * rename.
 */
package com.drasaria.tv.data

import android.app.Application
import android.util.JsonReader
import android.util.JsonToken
import android.util.JsonWriter
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * On-disk cache of a subscription's lineup (categories + channels), one JSON
 * file per subscription, keyed by a hash of portal+username, so the channel
 * grid is available on cold start without a network round trip.
 *
 * Short-EPG and the full guide live in their own files ([epgFile],
 * [guideFile]) next to the lineup file, so the lineup file holds nothing
 * heavier than the lineup itself.
 */
class ChannelStore(context: Application) {
    // Lineup, EPG and guide files all live in filesDir/lineup/
    val dir: File = File(context.filesDir, "lineup").also { d ->
        d.mkdirs()
        // Leftover files from the older per-list layout; nothing reads them.
        d.listFiles()?.filter {
            // Only these two suffixes are removed, so the current .lineup, .epg and .guide files
            // (and any .tmp) are left alone.
            it.name.endsWith("-streams.json") || it.name.endsWith("-categories.json")
        }?.forEach { it.delete() }
    }

    fun file(account: Account): File {
        // Both the portal and the username feed the key, so two logins on one portal get separate
        // files.
        val key = "${normalizePortal(account.portal)}|${account.username}"
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
            .take(16)
            .joinToString("") { "%02x".format(it) }
        return File(dir, "$digest.lineup.json")
    }

    /**
     * Derived from the lineup name, so all three files for an account share one hash prefix.
     */
    private fun epgFile(account: Account): File =
        File(dir, file(account).name.replace(".lineup.json", ".epg.json"))

    private fun guideFile(account: Account): File =
        File(dir, file(account).name.replace(".lineup.json", ".guide.json"))

    /**
     * Fetches a fresh lineup from the panel, writes it to disk off the main
     * thread, and returns it. The file is only written when the channel list
     * is non-empty.
     */
    suspend fun refresh(client: XtreamClient): Lineup {
        // Categories are read before channels, and neither is written to disk until both have been
        // read.
        val categories: List<Category> =
            client.readAction("get_live_categories") { readCategories(it) }
        val channels: List<Channel> =
            client.readAction("get_live_streams") { readChannels(it) }
        val lineup = withContext(Dispatchers.Default) {
            Lineup(categories, channels, System.currentTimeMillis())
        }
        // An empty channel list skips the write, so an earlier non-empty lineup file stays in
        // place and load() can still return it.
        if (channels.isNotEmpty()) {
            withContext(Dispatchers.IO) {
                writeCompact(file(client.account), lineup)
            }
        }
        return lineup
    }

    // Writes to a temp file first and then swaps it in.
    private fun writeCompact(file: File, lineup: Lineup) {
        val tmp = File(file.parentFile, "${file.name}.tmp")
        tmp.bufferedWriter(Charsets.UTF_8).use { raw ->
            val w = JsonWriter(raw)
            w.beginObject()
            w.name("v").value(1L)
            w.name("t").value(lineup.fetchedAt)
            w.name("cats").beginArray()
            for (c in lineup.categories) {
                // Each category is stored as a two-element array [id, name] instead of an object;
                // readCompact depends on this order.
                w.beginArray().value(c.id).value(c.name).endArray()
            }
            w.endArray()
            w.name("ch").beginArray()
            for (ch in lineup.channels) {
                // Channel arrays are positional: [streamId, num, name, icon, epgId, categoryId].
                // The last three may be written as JSON null, and readCompact reads them in
                // exactly this order.
                w.beginArray().value(ch.streamId.toLong()).value(ch.num.toLong()).value(ch.name)
                    .value(ch.icon).value(ch.epgId).value(ch.categoryId).endArray()
            }
            w.endArray()
            w.endObject()
            w.flush()
        }
        // If the rename onto an existing file fails, the old file is deleted and the rename is
        // tried once more.
        if (!tmp.renameTo(file)) {
            file.delete()
            tmp.renameTo(file)
        }
    }

    // Returns null for an unknown format version or an empty channel list.
    private fun readCompact(reader: JsonReader): Lineup? {
        val categories = ArrayList<Category>()
        // Keys in the object may arrive in any order because each name is matched as it comes, and
        // unknown keys are skipped.
        val channels = ArrayList<Channel>(4096)
        reader.beginObject()
        // Stays 0 when the file has no "t" key.
        var fetchedAt = 0L
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "v" -> if (reader.nextInt() != 1) return null
                "t" -> fetchedAt = reader.nextLong()
                "cats" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        reader.beginArray()
                        val id = reader.nextString()
                        val name = reader.nextString()
                        reader.endArray()
                        categories.add(Category(id, name))
                    }
                    reader.endArray()
                }
                "ch" -> {
                    reader.beginArray()
                    while (reader.hasNext()) {
                        reader.beginArray()
                        val streamId = reader.nextInt()
                        val num = reader.nextInt()
                        val name = reader.nextString()
                        // These three fields can be JSON null, but name is read with nextString
                        // and must be a string.
                        val icon = strOrNull(reader)
                        val epgId = strOrNull(reader)
                        val categoryId = strOrNull(reader)
                        reader.endArray()
                        channels.add(Channel(streamId, num, name, icon, epgId, categoryId))
                    }
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // An empty channel list counts as no cache, which matches refresh() never writing one.
        return if (channels.isEmpty()) null else Lineup(categories, channels, fetchedAt)
    }

    private fun strOrNull(reader: JsonReader): String? =
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            null
        } else {
            reader.nextString()
        }

    suspend fun load(acc: Account): Lineup? = withContext(Dispatchers.IO) {
        val f = file(acc)
        if (!f.exists()) return@withContext null
        // Any read or parse error ends up as null, the same result as a missing file, so callers
        // cannot tell the two apart.
        try {
            f.bufferedReader(Charsets.UTF_8).use { r -> readCompact(JsonReader(r)) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The result maps streamId to a pair of (fetch time for that stream, entries that have not yet
     * ended).
     */
    suspend fun loadEpg(acc: Account): Map<Int, Pair<Long, List<EpgEntry>>> = withContext(Dispatchers.IO) {
        val f = epgFile(acc)
        if (!f.exists()) return@withContext emptyMap()
        val now = System.currentTimeMillis()
        try {
            val out = HashMap<Int, Pair<Long, List<EpgEntry>>>()
            f.bufferedReader(Charsets.UTF_8).use { raw ->
                val r = JsonReader(raw)
                r.beginObject()
                while (r.hasNext()) {
                    // Only the "e" array is read. The "v" that saveEpg writes is skipped without
                    // being checked.
                    if (r.nextName() == "e") {
                        r.beginArray()
                        while (r.hasNext()) {
                            r.beginArray()
                            val sid = r.nextInt()
                            val fetchedAt = r.nextLong()
                            val entries = ArrayList<EpgEntry>()
                            r.beginArray()
                            while (r.hasNext()) {
                                r.beginArray()
                                val start = r.nextLong()
                                val end = r.nextLong()
                                val title = r.nextString()
                                val desc = r.nextString()
                                r.endArray()
                                // Drop programs that have already finished.
                                if (end > now) entries.add(EpgEntry(title, desc, start, end))
                            }
                            r.endArray()
                            r.endArray()
                            // A stream whose entries have all ended is still added, with an empty
                            // list and its original fetch time.
                            out[sid] = fetchedAt to entries
                        }
                        r.endArray()
                    } else {
                        r.skipValue()
                    }
                }
                r.endObject()
            }
            out
        } catch (e: Exception) {
            // One malformed record throws away every stream already parsed, not only the bad one.
            emptyMap()
        }
    }

    suspend fun loadGuide(acc: Account): Pair<Long, Map<String, List<EpgEntry>>>? = withContext(Dispatchers.IO) {
        val f = guideFile(acc)
        if (!f.exists()) return@withContext null
        val now = System.currentTimeMillis()
        try {
            var t = 0L
            val g = HashMap<String, List<EpgEntry>>()
            f.bufferedReader(Charsets.UTF_8).use { raw ->
                val r = JsonReader(raw)
                r.beginObject()
                // Returns the fetch time "t" (0 if absent) paired with the guide map keyed by
                // string id.
                while (r.hasNext()) when (r.nextName()) {
                    "t" -> t = r.nextLong()
                    "g" -> {
                        r.beginArray()
                        while (r.hasNext()) {
                            r.beginArray()
                            val key = r.nextString()
                            val entries = ArrayList<EpgEntry>()
                            r.beginArray()
                            while (r.hasNext()) {
                                r.beginArray()
                                val start = r.nextLong()
                                val end = r.nextLong()
                                val title = r.nextString()
                                r.endArray()
                                // Guide rows hold only start, end and title, so the description is
                                // filled with an empty string.
                                if (end > now) entries.add(EpgEntry(title, "", start, end))
                            }
                            r.endArray()
                            r.endArray()
                            // Unlike loadEpg, keys left with no unfinished entries are left out
                            // entirely.
                            if (entries.isNotEmpty()) g[key] = entries
                        }
                        r.endArray()
                    }
                    else -> r.skipValue()
                }
                r.endObject()
            }
            t to g
        } catch (e: Exception) {
            null
        }
    }

    suspend fun saveEpg(acc: Account, data: HashMap<Int, Pair<Long, List<EpgEntry>>>) {
        withContext(Dispatchers.IO) {
            val file = epgFile(acc)
            val tmp = File(dir, "${file.name}.tmp")
            val now = System.currentTimeMillis()
            try {
                tmp.bufferedWriter(Charsets.UTF_8).use { raw ->
                    val w = JsonWriter(raw)
                    w.beginObject()
                    w.name("v").value(1L)
                    w.name("e").beginArray()
                    for ((sid, pair) in data) {
                        // Ended entries are filtered out at write time, and a stream with nothing
                        // left is not written at all.
                        val live = pair.second.filter { it.end > now }
                        if (live.isEmpty()) continue
                        w.beginArray().value(sid.toLong()).value(pair.first)
                        w.beginArray()
                        for (e in live) {
                            w.beginArray().value(e.start).value(e.end)
                                .value(e.title).value(e.description.take(400))
                                .endArray()
                        }
                        w.endArray()
                        w.endArray()
                    }
                    w.endArray()
                    w.endObject()
                    w.flush()
                }
                if (!tmp.renameTo(file)) {
                    file.delete()
                    tmp.renameTo(file)
                }
                Unit
            } catch (e: Exception) {
                // On failure only the temp file is removed, so the previous EPG file stays as it
                // was.
                tmp.delete()
            }
        }
    }

    suspend fun saveGuide(
        acc: Account,
        fetchedAt: Long,
        guide: Map<String, List<EpgEntry>>,
    ) {
        withContext(Dispatchers.IO) {
            val file = guideFile(acc)
            val tmp = File(dir, "${file.name}.tmp")
            try {
                tmp.bufferedWriter(Charsets.UTF_8).use { raw ->
                    val w = JsonWriter(raw)
                    w.beginObject()
                    w.name("v").value(1L)
                    w.name("t").value(fetchedAt)
                    w.name("g").beginArray()
                    // Entries are written as given, with no end-time filter. Finished programs are
                    // dropped later, when loadGuide reads the file.
                    for ((id, entries) in guide) {
                        w.beginArray().value(id).beginArray()
                        for (e in entries) w.beginArray()
                            .value(e.start).value(e.end).value(e.title).endArray()
                        w.endArray().endArray()
                    }
                    w.endArray()
                    w.endObject()
                    w.flush()
                }
                // Same delete-and-retry rename as the other writers, and a failure again removes
                // only the temp file.
                if (!tmp.renameTo(file)) {
                    file.delete()
                    tmp.renameTo(file)
                }
            } catch (e: Exception) {
                tmp.delete()
            }
            Unit
        }
    }
}
