package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/** Shows the controls, then hides them after four seconds if playback is set to run. */
internal suspend fun ExoPlayer.vodPlayerHideUi(showUi: MutableState<Boolean>) {
  showUi.value = true
  // If the coroutine is cancelled during this wait, the controls stay shown.
  delay(4000)
  // When paused, the controls stay visible.
  if (playWhenReady) showUi.value = false
}
