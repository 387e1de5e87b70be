/*
 * Wraps the view model's startup call as a suspendable run step.
 */
package com.drasaria.tv

/** Coroutine body that runs the view model's startup. */
class AppViewModelStartup(private val model: AppViewModel) {
    suspend fun run() {
        model.startup()
    }
}
