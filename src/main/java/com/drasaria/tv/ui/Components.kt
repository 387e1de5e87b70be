package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.drasaria.tv.ToastMsg

/** Shows [toast] in a bubble and hands it to [onDismiss] after 2.6 s. */
@Composable
fun ToastHost(toast: ToastMsg?, onDismiss: (ToastMsg) -> Unit, modifier: Modifier = Modifier) {
    LaunchedEffect(toast, block = ToastHostDismiss(toast, onDismiss))
    AnimatedVisibility(toast != null, modifier) { ToastHostContent(0, toast)(this) }
}

/** Three dots of [dot] size that fade in and out one after another. */
@Composable
fun ThreeDots(modifier: Modifier = Modifier, color: Color = dim, dot: Dp = 6.dp) {
    val pulse = rememberInfiniteTransition("dots")
    Row(modifier, Arrangement.spacedBy(dot * 0.6f), Alignment.CenterVertically) {
        repeat(3) { i ->
            val alpha = pulse.animateFloat(
                0.25f, 1f, infiniteRepeatable(tween(600), RepeatMode.Reverse, StartOffset(i * 200)), "dot$i",
            )
            Box(Modifier.size(dot).graphicsLayer { this.alpha = alpha.value }.background(color, CircleShape))
        }
    }
}
