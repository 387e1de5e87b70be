package com.drasaria.tv.data

import kotlinx.coroutines.CoroutineScope

/** Saved text for an account with its modification time; null when missing or unreadable. */
class VodStoreLoadRaw(val store: VodStore, val acc: Account, val name: String) :
	suspend (CoroutineScope) -> Pair<Long, String>? {

	override suspend fun invoke(scope: CoroutineScope): Pair<Long, String>? {
		val f = store.fileFor(acc, name)
		if (!f.exists()) return null
		return try {
			// Any read failure after the exists check also yields null, the same as a missing
			// file.
			f.lastModified() to f.readText()
		} catch (e: Exception) {
			null
		}
	}
}
