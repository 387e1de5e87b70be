package com.drasaria.tv

// Clears the stored account, then the managed session.
internal suspend fun AppViewModel.clearSignedInState() {
    prefs.clearAccount()
    // If clearing the account throws, the managed session is left in place.
    prefs.clearManagedSession()
}
