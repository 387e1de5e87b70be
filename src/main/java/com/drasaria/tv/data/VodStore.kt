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
 * On-disk cache of the VOD side, per account: category item lists, favourites, the watch
 * (resume) history and raw series replies, in filesDir/vod. Every JSON file is written through
 * a temp file and a rename.
 */
class VodStore(context: Application) {
    val dir: File = File(context.filesDir, "vod").also { it.mkdirs() }

    /** The account's file [name]; accounts are kept apart by a hash of portal and username. */
    fun fileFor(acc: Account, name: String): File {
        val key = "${acc.portal.trim()}|${acc.username}"
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(key.toByteArray(Charsets.UTF_8))
            .take(8)
            .joinToString("") { "%02x".format(it) }
        return File(dir, "$digest-${name.replace('/', '_')}.json")
    }

    suspend fun <T> read(file: File, block: (JsonReader) -> T): T? =
        withContext(Dispatchers.IO, VodStoreRead(file, block))

    suspend fun write(file: File, block: (JsonWriter) -> Unit) =
        withContext(Dispatchers.IO, VodStoreWrite(file, block))

    suspend fun loadRaw(acc: Account, name: String): Pair<Long, String>? =
        withContext(Dispatchers.IO, VodStoreLoadRaw(this, acc, name))

    suspend fun saveRaw(acc: Account, name: String, text: String) =
        withContext(Dispatchers.IO, VodStoreSaveRaw(this, acc, name, text))

    @Suppress("UNCHECKED_CAST")
    suspend fun loadWatch(acc: Account): Map<String, WatchEntry> =
        read(fileFor(acc, "watch"), VodStoreReader(this, 0)) as Map<String, WatchEntry>? ?: emptyMap()

    suspend fun saveWatch(acc: Account, watch: Map<String, WatchEntry>) =
        write(fileFor(acc, "watch")) { w -> writeWatch(w, watch.values) }

    /** Writes each entry as the positional array that [loadWatch] reads back. */
    fun writeWatch(w: JsonWriter, entries: Collection<WatchEntry>) {
        w.beginArray()
        for (e in entries) {
            w.beginArray().value(e.key).value(e.posMs).value(e.durMs).value(e.at).value(e.title)
                .value(e.poster).value(e.ext).value(e.seriesId?.toLong()).value(e.seriesName)
                .value(e.season?.toLong()).value(e.episode?.toLong()).endArray()
        }
        w.endArray()
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun loadFavorites(acc: Account, kind: VodKind): List<VodItem> =
        read(fileFor(acc, "${kind.name}-fav"), VodStoreReader(this, 1)) as List<VodItem>? ?: emptyList()

    suspend fun saveFavorites(acc: Account, kind: VodKind, list: List<VodItem>) =
        write(fileFor(acc, "${kind.name}-fav"), VodStoreItemsWriter(this, list, 0))

    /** A category's saved items with the time they were saved, or null when none are. */
    @Suppress("UNCHECKED_CAST")
    suspend fun loadItems(acc: Account, kind: VodKind, categoryId: String): Pair<Long, List<VodItem>>? {
        val file = fileFor(acc, "${kind.name}-items-$categoryId")
        val items = read(file, VodStoreReader(this, 2)) as List<VodItem>? ?: return null
        return file.lastModified() to items
    }

    suspend fun saveItems(acc: Account, kind: VodKind, categoryId: String, list: List<VodItem>) =
        write(fileFor(acc, "${kind.name}-items-$categoryId"), VodStoreItemsWriter(this, list, 1))

    /** Cached categories as arrays: id, name. */
    fun readCategories(r: JsonReader): List<Category> {
        val out = ArrayList<Category>()
        r.beginArray()
        while (r.hasNext()) {
            r.beginArray()
            out.add(Category(r.nextString(), r.nextString()))
            r.endArray()
        }
        r.endArray()
        return out
    }

    fun writeCategories(w: JsonWriter, list: List<Category>) {
        w.beginArray()
        for (c in list) w.beginArray().value(c.id).value(c.name).endArray()
        w.endArray()
    }

    fun str(r: JsonReader): String? =
        if (r.peek() == JsonToken.NULL) { r.nextNull(); null } else r.nextString()

    fun int(r: JsonReader): Int? =
        if (r.peek() == JsonToken.NULL) { r.nextNull(); null } else r.nextInt()

    /** Items as arrays: id, name, poster, rating, year, added, ext, categoryId, plot. */
    fun readItems(r: JsonReader): List<VodItem> {
        val out = ArrayList<VodItem>()
        r.beginArray()
        while (r.hasNext()) {
            r.beginArray()
            out.add(VodItem(r.nextInt(), r.nextString(), str(r), str(r), str(r), r.nextLong(), str(r), str(r), str(r)))
            r.endArray()
        }
        r.endArray()
        return out
    }

    fun writeItems(w: JsonWriter, list: List<*>) {
        w.beginArray()
        for (it in list.filterIsInstance<VodItem>()) {
            w.beginArray().value(it.id.toLong()).value(it.name).value(it.poster).value(it.rating).value(it.year)
                .value(it.added).value(it.ext).value(it.categoryId).value(it.plot).endArray()
        }
        w.endArray()
    }
}
