package com.drasaria.tv

/**
 * Runs checkForUpdate with false once the splash finishes.
 */
private suspend fun AppViewModel.finishSplashUpdateCheck() {
    checkForUpdate(false)
}
