/*
 * Writes raw text to the account's named file and silently drops any write failure.
 */
package com.drasaria.tv.data

import kotlinx.coroutines.CoroutineScope

class VodStoreSaveRaw(val store: VodStore, val acc: Account, val name: String, val text: String) :
	suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		try {
			store.fileFor(acc, name).writeText(text)
		} catch (e: Exception) {
		}
	}
}
