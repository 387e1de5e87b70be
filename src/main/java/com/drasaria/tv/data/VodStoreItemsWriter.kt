/*
 * Serializes the held list as JSON through the store's writeItems when invoked with a writer.
 */
package com.drasaria.tv.data

import android.util.JsonWriter

class VodStoreItemsWriter(val store: VodStore, val list: List<*>, val classId: Int) : Function1<JsonWriter, Unit> {

	override fun invoke(writer: JsonWriter) {
		when (classId) {
			0 -> store.writeItems(writer, list)
			else -> store.writeItems(writer, list)
		}
	}
}
