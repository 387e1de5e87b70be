package com.drasaria.tv.data

import android.util.JsonReader

import java.io.File

import kotlinx.coroutines.CoroutineScope

/** Internal helper: read a JSON structure, returning `block`'s result (null on absence/corruption). */
class VodStoreRead<T>(val file: File, val block: (JsonReader) -> T) : suspend (CoroutineScope) -> T? {

	override suspend fun invoke(scope: CoroutineScope): T? {
		if (!file.exists()) return null
		return try {
			// The reader closes even if block throws, and any exception becomes null, the same as
			// a missing file.
			file.bufferedReader().use { block(JsonReader(it)) }
		} catch (e: Exception) {
			null
		}
	}
}
