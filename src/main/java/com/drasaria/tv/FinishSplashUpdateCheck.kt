/*
 * Delegates to checkForUpdate, passing false, and suspends until it returns.
 */
package com.drasaria.tv

internal suspend fun AppViewModel.finishSplashUpdateCheck() {
    checkForUpdate(false)
}
