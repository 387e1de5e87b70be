/*
 * Draws the on-screen layer over VOD playback: a status line at top left, a remote key guide at
 * top right, and a bottom block over a dark gradient holding an optional subtitle, the title, a
 * progress bar and elapsed and remaining times. The times come from posState, a pair of position
 * and duration in milliseconds, the same shape trackVodPosition publishes.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.NowPlaying
import com.drasaria.tv.VodController

/**
 * Overlay drawn over the VOD player: status line, remote key guide, title and progress.
 */
@Composable
fun VodPlayOverlay(vod: VodController, np: NowPlaying, vm: AppViewModel, posState: State<Pair<Long, Long>>) {
    // Only whether an error exists is passed on to the status line, not the error itself.
    val hasError = vod.playError != null
    Box(Modifier.fillMaxSize()) {
        PlayerStatusLine(vm, hasError, false, Modifier.align(Alignment.TopStart).padding(start = 30.dp, top = 22.dp))
        // Remote key guide
        Text(
            "◀ ▶ skip 10s · OK pause · BACK exit",
            Modifier.align(Alignment.TopEnd).padding(top = 22.dp, end = 30.dp)
                .background(Color(0xBF05070B), RoundedCornerShape(5.dp))
                .padding(horizontal = 10.dp, vertical = 6.dp),
            color = text, fontSize = 11.5.sp, fontWeight = FontWeight.Medium
        )

        // Bottom scrim behind the title, seek bar and timecodes
        Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(140.dp)
            .background(Brush.verticalGradient(listOf(Color(0x0005070B), Color(0xF205070B)))))
        Column(
            Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = 35.dp, end = 35.dp, bottom = 26.dp),
            verticalArrangement = Arrangement.spacedBy(5.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A blank subtitle is dropped entirely rather than leaving an empty row above the
            // title.
            if (np.subtitle.isNotBlank()) {
                Text(np.subtitle, color = blue, fontFamily = mono,
                    fontSize = 11.5.sp, maxLines = 1)
            }
            Text(np.title, color = white, fontWeight = FontWeight.Black,
                fontSize = 25.5.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // Reading the state here makes the overlay recompose each time a new position pair is
            // published.
            val pos by posState
            val (posMs, durMs) = pos
            // For example, 30000 ms of 120000 ms gives 0.25; a zero duration gives 0 and avoids
            // dividing by zero.
            val frac = if (durMs > 0) (posMs.toFloat() / durMs) else 0f
            ProgressBar(frac, Color.White.copy(alpha = .15f))
            Row {
                Text(clockText(posMs), color = desc, fontFamily = mono, fontSize = 11.5.sp)
                Spacer(Modifier.weight(1f))
                // With 30000 of 120000 ms played, this shows "-" followed by clockText(90000);
                // with no known duration the slot stays empty.
                Text(if (durMs > 0) "-" + clockText(durMs - posMs) else "", color = desc, fontFamily = mono, fontSize = 11.5.sp)
            }
        }
    }
}
