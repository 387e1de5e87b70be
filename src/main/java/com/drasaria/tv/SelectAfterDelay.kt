/*
 * Waits out the debounce, then applies the selection; cancelling the coroutine during the wait
 * skips it.
 */
package com.drasaria.tv

import kotlinx.coroutines.delay

suspend fun selectAfterDelay(debounceMs: Long, controller: VodController, section: VodController.Section, id: String) {
    delay(debounceMs)
    controller.applySelect(section, id)
}
