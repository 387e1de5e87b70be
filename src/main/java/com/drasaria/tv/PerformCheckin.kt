package com.drasaria.tv

import androidx.lifecycle.viewModelScope
import com.drasaria.tv.data.DeviceRevokedException
import com.drasaria.tv.data.ManagementApi
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Run one heartbeat: report the config version, the playing channel or VOD title,
 * the wifi signal and buffering state, then act on the response — a command
 * first, then a config reload if the config changed.
 */
internal fun AppViewModel.performCheckin(): Job? {
	// Without a token no request is made.
	val token = deviceToken ?: return null
	return viewModelScope.launch {
		try {
			// The channel name wins over the VOD title; null when neither is playing.
			val res = ManagementApi.checkin(
				token,
				lastKnownConfigVersion,
				playing?.name ?: vod.now?.title,
				currentWifiSignal(),
				buffering,
			)
			// Sign-out ends the checkin here: other commands and config reload are skipped.
			if (res.command == "sign_out") {
				toast = ToastMsg("This device was signed out by DrasaRia")
				// A server sign_out passes true; a revoked device passes false.
				signOut(true)
				return@launch
			}
			// Remote commands (managed deployments).
			when (res.command) {
				"reload" -> {
					refreshLineup(true)
					refreshGuideIfOld(true)
				}
				"refresh_lineup" -> refreshLineup(true)
			}
			// Runs after any command, so a reload command and a config reload can both happen.
			if (res.configChanged) reloadManagedConfig()
		} catch (e: Exception) {
			// Rethrown so cancellation propagates rather than being swallowed.
			if (e is CancellationException) throw e
			// Revoked: sign this device out and explain it. Anything else is ignored.
			if (e is DeviceRevokedException) {
				toast = ToastMsg("This device was signed out by DrasaRia")
				signOut(false)
			}
		}
	}
}
