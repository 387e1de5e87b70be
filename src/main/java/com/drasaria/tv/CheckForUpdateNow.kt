package com.drasaria.tv

import androidx.lifecycle.viewModelScope
import com.drasaria.tv.AppViewModel.UpdateStep
import kotlinx.coroutines.launch

/** Manual re-check for updates: reports whether the update prompt came up. */
internal fun AppViewModel.checkForUpdateNow(onResult: (Boolean) -> Unit) {
	viewModelScope.launch {
		checkForUpdate(force = true)
		// Read after checkForUpdate returns, so it sees the step that check set.
		onResult(updateStep == UpdateStep.PROMPT)
	}
}
