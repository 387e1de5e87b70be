package com.drasaria.tv

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.drasaria.tv.AppViewModel.UpdateStep
import com.drasaria.tv.data.UpdateApi
import com.drasaria.tv.data.UpdateInfo
import com.drasaria.tv.data.installIntent
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.launch

/**
 * Download the new APK to the app-private dir (needs no storage permission),
 * then hand it to the system installer.
 */
internal fun beginUpdateDownload(app: Application, info: UpdateInfo, model: AppViewModel) {
	model.viewModelScope.launch {
		try {
			val dir = File(app.filesDir, "updates").apply { mkdirs() }
			// The version code in the name gives each version its own file.
			val apk = File(dir, "app-${info.versionCode}.apk")
			UpdateApi.download(info, apk)
			app.startActivity(installIntent(app, apk))
			// Reset only after the installer activity was started without throwing.
			model.updateStep = UpdateStep.NONE
		} catch (e: Exception) {
			// Rethrown so cancellation stops the coroutine instead of showing an error.
			if (e is CancellationException) throw e
			// Download and startActivity failures alike end in ERROR with a message.
			model.updateError = model.friendly(e)
			model.updateStep = UpdateStep.ERROR
		}
	}
}
