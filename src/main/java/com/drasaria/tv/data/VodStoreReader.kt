/*
 * Turns a JSON stream into store data: classId 0 builds a map of WatchEntry records, and any other
 * id hands the reader to the store's readItems.
 */
package com.drasaria.tv.data

import android.util.JsonReader

class VodStoreReader(val store: VodStore, val classId: Int) : Function1<JsonReader, Any?> {

	override fun invoke(reader: JsonReader): Any? {
		when (classId) {
			0 -> {
				val out = HashMap<String, WatchEntry>()
				reader.beginArray()
				while (reader.hasNext()) {
					reader.beginArray()
					// Each inner array is positional, so fields must be read in exactly this
					// order; the optional ones go through store.str and store.int.
					val entry =
						WatchEntry(
							key = reader.nextString(), posMs = reader.nextLong(),
							durMs = reader.nextLong(), at = reader.nextLong(),
							title = reader.nextString(), poster = store.str(reader),
							ext = reader.nextString(), seriesId = store.int(reader),
							seriesName = store.str(reader),
							season = store.int(reader), episode = store.int(reader),
						)
					reader.endArray()
					// A repeated key replaces the earlier entry.
					out[entry.key] = entry
				}
				reader.endArray()
				return out
			}
			1 -> return store.readItems(reader)
			else -> return store.readItems(reader)
		}
	}
}
