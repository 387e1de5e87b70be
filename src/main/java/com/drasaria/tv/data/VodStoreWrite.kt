/*
 * Runs a caller-supplied block that writes JSON to a sibling .tmp file, then moves that file over
 * the target.
 */
package com.drasaria.tv.data

import android.util.JsonWriter

import java.io.File

import kotlinx.coroutines.CoroutineScope

/** Writes through a temporary file that then replaces [file]. */
class VodStoreWrite(val file: File, val block: (JsonWriter) -> Unit) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val tmp = File(file.parentFile, "${file.name}.tmp")
		try {
			tmp.bufferedWriter().use {
				val jsonWriter = JsonWriter(it)
				block(jsonWriter)
				jsonWriter.flush()
			}
			// If the direct rename fails, the old target is deleted and the rename is retried
			// once.
			if (!tmp.renameTo(file)) {
				file.delete()
				tmp.renameTo(file)
			}
		} catch (e: Exception) {
			tmp.delete()
		}
	}
}
