package com.drasaria.tv

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** Persists the chosen category as the last-used one. */
internal fun AppViewModel.applyCategory(id: String?) {
	// The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
	viewModelScope.launch { prefs.setLastCategory(id) }
}
