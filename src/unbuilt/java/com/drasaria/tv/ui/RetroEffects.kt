package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import kotlinx.coroutines.delay

/** Show the channel OSD, then hide it again after 2.2 seconds. */
private suspend fun hideChannelOsdAfterDelay(visible: MutableState<Boolean>) {
    visible.value = true
    delay(2200)
    visible.value = false
}

@Composable
private fun ChannelOsdLabel(channelNum: Int) {
    val colors = LocalThemeDef.current.colors
    // %02d pads to two digits: 7 gives "CH 07", while 123 stays "CH 123".
    Text(
        String.format("CH %02d", channelNum),
        modifier = Modifier
            .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(4.dp))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        color = colors.green, fontSize = 20.sp, fontFamily = AppFonts.pressStart2p,
    )
}

/**
 * Poll while the player is buffering (for at most 8 seconds), then flash a
 * "PLAY" banner for a beat.
 */
private suspend fun showPlayBannerWhileBuffering(
    trigger: Int?,
    vm: AppViewModel,
    visible: MutableState<Boolean>,
) {
    // A null trigger skips the banner entirely; only non-null values lead to the flash.
    if (trigger == null) return
    var waited = 0
    // Polls every 100 ms; after 8000 ms (80 polls) the banner shows even if still buffering.
    while (vm.buffering && waited < 8000) { delay(100); waited += 100 }
    visible.value = true; delay(1400); visible.value = false
}

/** Flash a quick static overlay with a fresh noise seed whenever the trigger fires. */
private suspend fun flashStaticSnap(
    trigger: Int?,
    seed: MutableState<Long>,
    visible: MutableState<Boolean>,
) {
    if (trigger == null) return
    // nanoTime gives a different seed on each fire, so each snap draws new noise.
    seed.value = System.nanoTime(); visible.value = true
    delay(160); visible.value = false
}
