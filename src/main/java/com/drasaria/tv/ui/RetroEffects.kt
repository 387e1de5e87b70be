package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.Screen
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

/** The channel number, shown for 2.2 seconds whenever [key] changes. */
@Composable
fun RetroChannelOsd(num: Int, key: Any?, modifier: Modifier = Modifier) {
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(key) { hideChannelOsdAfterDelay(visible) }
    AnimatedVisibility(visible.value, modifier, enter = fadeIn(), exit = fadeOut()) { ChannelOsdLabel(num) }
}

/** The "PLAY" banner once the channel [trigger] names has stopped buffering. */
@Composable
fun RetroPlayBanner(vm: AppViewModel, trigger: Int?, modifier: Modifier = Modifier) {
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(trigger) { showPlayBannerWhileBuffering(trigger, vm, visible) }
    AnimatedVisibility(visible.value, modifier, enter = fadeIn(), exit = fadeOut(), content = retroPlayButton)
}

/** A 160 ms flash of static whenever [trigger] changes. */
@Suppress("UNCHECKED_CAST")
@Composable
fun RetroStaticSnap(trigger: Int?, modifier: Modifier = Modifier) {
    val seed = remember { mutableStateOf(0L) }
    val visible = remember { mutableStateOf(false) }
    LaunchedEffect(trigger) { flashStaticSnap(trigger, seed, visible) }
    if (visible.value) Box(modifier.drawBehind(StateCallback(seed as MutableState<Any?>, 8)))
}

/**
 * The retro theme's effects over the live screen, each behind its switch in the settings: the
 * scanlines, the dark CRT edge and the static snap, and the PLAY banner on a channel change.
 */
@Composable
fun RetroScreenEffects(vm: AppViewModel) {
    if (vm.screen != Screen.LIVE || ThemeState.current.id != ThemeId.RETRO) return
    val trigger = vm.playing?.streamId
    Box(Modifier.fillMaxSize()) {
        if (vm.retroScanlines) Box(Modifier.fillMaxSize().background(remember { scanTile(0.22f, 4) }))
        if (vm.retroCrtEdge) Box(Modifier.fillMaxSize().drawBehind {
            drawRect(Brush.radialGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.7f)), radius = size.maxDimension * 0.62f))
        })
        if (vm.retroStaticSnap) RetroStaticSnap(trigger, Modifier.fillMaxSize())
        RetroPlayBanner(vm, trigger, Modifier.align(Alignment.TopEnd).padding(top = 22.dp, end = 30.dp))
    }
}
