package com.drasaria.tv

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.Lineup
import com.drasaria.tv.data.Prefs
import kotlinx.coroutines.launch

internal class AppViewModel(app: Application) : AndroidViewModel(app) {
	/**
	 * Update flow states; ERROR pairs with the message in updateError.
	 */
	enum class UpdateStep { NONE, PROMPT, NEED_PERMISSION, DOWNLOADING, ERROR }

	val prefs = Prefs(app)

	// ---------------- Navigation ----------------------------------------
	var screen by mutableStateOf(Screen.LIVE)
	/**
	 * While true, the lineup refresh loop skips its refresh.
	 */
	var fullscreen by mutableStateOf(false)

	// ---------------- Playlist -------------------------------------------
	var lineup by mutableStateOf<Lineup?>(null)

	/**
	 * Its name is reported on checkin, taking precedence over the VOD title.
	 */
	var playing by mutableStateOf<Channel?>(null)
	// True while the player isn't producing frames. Reported to the server on
	// every checkin.
	var buffering by mutableStateOf(false)

	// ---------------- Update ---------------------------------------------
	var updateStep by mutableStateOf(UpdateStep.NONE)
	var updateError: String? by mutableStateOf(null)

	// ---------------- Managed config -------------------------------------
	// Null token = device is unregistered (checkin is skipped).
	// lastKnownConfigVersion is reported to the server on every checkin.
	var deviceToken: String? by mutableStateOf(null)
	/**
	 * A plain field, not Compose state, so changing it triggers no recomposition.
	 */
	var lastKnownConfigVersion = 0

	// ---------------- VOD state -----------------------------------------
	val vod = VodState()

	/**
	 * All three loops run in viewModelScope, so they stop when this ViewModel is cleared.
	 */
	init {
		viewModelScope.launch { lineupRefreshLoop(this@AppViewModel) }
		viewModelScope.launch { checkinLoop(this@AppViewModel) }
		viewModelScope.launch { updateCheckLoop(this@AppViewModel) }
	}
}
