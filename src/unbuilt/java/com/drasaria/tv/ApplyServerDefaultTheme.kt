package com.drasaria.tv

import androidx.lifecycle.viewModelScope
import com.drasaria.tv.ui.ThemeId
import kotlinx.coroutines.launch

/** Persists the theme the server supplies as the default. */
internal fun AppViewModel.applyServerDefaultTheme(id: ThemeId) {
	// The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
	viewModelScope.launch { prefs.setServerDefaultTheme(id) }
}
