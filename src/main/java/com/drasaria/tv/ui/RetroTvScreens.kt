/*
 * Renders a retro TV guide and its fullscreen player from the state held by a RetroController.
 * RetroTvPane lists every channel in RetroChannels.ALL on the left and keeps the focused channel
 * in remembered state. On the right it builds a six-hour schedule for that channel from its cached
 * items and the commercial pool. The first entry goes to OnNowCard and the rest to ComingUpRow.
 * RetroFullscreenPlayer shows the player surface and, while a channel is playing, adds a channel
 * OSD, a short tune glyph after each channel change and a back hint.
 */
package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.drasaria.tv.retro.RetroChannelDef
import com.drasaria.tv.retro.RetroChannels
import com.drasaria.tv.retro.RetroController
import com.drasaria.tv.retro.RetroScheduler

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.delay

// ── Retro TV ─────────────────────────────────────────────────────────────────

@Composable
fun RetroTvPane(retro: RetroController) {
    // Focus starts on the first channel, or null when no channels are configured. The state holder
    // itself, not just its value, is handed to ChoiceAction on click.
    val focusedState = remember { mutableStateOf(RetroChannels.ALL.firstOrNull()) }
    val focused by focusedState
    Row(Modifier.fillMaxSize(), verticalAlignment = Alignment.Top) {
        // Left: channel list.
        Column(Modifier.width(260.dp).fillMaxHeight().background(LocalThemeDef.current.colors.catBg).padding(14.dp)) {
            SectionTitle("Retro TV")
            for (def in RetroChannels.ALL) {
                // A row is selected when its key matches the focused channel's key, so with null
                // focus no row is highlighted.
                val isSel = def.key == focused?.key
                // The click builds a ChoiceAction from the channel, 2 and the focus state, then
                // invokes it at once.
                FocusRow(
                    onClick = { ChoiceAction(def, 2, focusedState)() },
                    modifier = Modifier.fillMaxWidth().height(40.dp),
                    selected = isSel,
                    contentPadding = PaddingValues(horizontal = 10.dp, vertical = 2.dp),
                    accent = LocalThemeDef.current.colors.accent,
                ) {
                    Text("${def.num}  ${def.label}",
                        fontWeight = if (isSel) FontWeight.Bold else FontWeight.Normal)
                }
                Spacer(Modifier.height(3.dp))
            }
            // The archive count line appears only when there is at least one favorite.
            val favs = retro.favorites
            if (favs.isNotEmpty()) {
                Spacer(Modifier.height(10.dp))
                Text("${favs.size} saved to my archive", color = LocalThemeDef.current.colors.dim, fontSize = 11.sp)
            }
        }
        // Right: the schedule for the focused channel.
        val def = focused
        Column(Modifier.weight(1f).fillMaxHeight().padding(26.dp)) {
            // return@Column leaves only this column's lambda, so the channel list on the left
            // still renders.
            if (def == null) { Message("No Retro TV channels configured."); return@Column }
            // Both the schedule and OnNowCard's countdown use this one instant from retro.nowTick.
            val now = retro.nowTick
            // A channel with no cached items, or with no entry in channelItems, gets an empty list
            // without calling the scheduler.
            val upcoming = retro.channelItems[def.key].orEmpty().let {
                if (it.isNotEmpty()) {
                    // The window is 6 × 3,600,000 = 21,600,000 ms, six hours from now. take(5)
                    // keeps the on-now entry plus at most four coming-up rows.
                    RetroScheduler.schedule(it, retro.commercialPool, now, now + 6 * 3_600_000L).take(5)
                } else {
                    emptyList()
                }
            }
            Text(def.label, color = LocalThemeDef.current.colors.white, fontSize = 27.sp, fontWeight = FontWeight.Black,
                fontFamily = LocalThemeDef.current.mono)
            Spacer(Modifier.height(18.dp))
            // Loading is checked first, so the loading message wins even when items are cached.
            when {
                retro.loading -> LoadingMessage("Building the Retro TV guide…")
                upcoming.isEmpty() -> Message("Nothing cached for this channel yet — check back in a minute.")
                else -> {
                    // The first schedule entry is shown as on now and the remaining ones as coming
                    // up.
                    val onNow = upcoming.first()
                    // Watch passes the channel definition to ChoiceAction, and Save passes the
                    // on-now schedule entry.
                    OnNowCard(def, onNow, now,
                        onWatch = { ChoiceAction(retro, 3, def)() },
                        onSave = { ChoiceAction(retro, 4, onNow)() })
                    if (upcoming.size > 1) {
                        Spacer(Modifier.height(26.dp))
                        SectionTitle("Coming up")
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            for (e in upcoming.drop(1)) ComingUpRow(e)
                        }
                    }
                }
            }
        }
    }
}

/**
 * A single file-level formatter, e.g. "9:05 PM". Its locale is read once, when this file's
 * properties are initialised.
 */
private val clockFmtRetro = SimpleDateFormat("h:mm a", Locale.getDefault())

/**
 * Shows the on-now entry's thumbnail, a label line, the title, a countdown to entry.endMs and the
 * action buttons.
 */
@Composable
private fun OnNowCard(
    def: RetroChannelDef, entry: RetroScheduler.ScheduleEntry, now: Long,
    onWatch: () -> Unit, onSave: () -> Unit,
) {
    val it = entry.item
    Row(horizontalArrangement = Arrangement.spacedBy(20.dp), verticalAlignment = Alignment.Top) {
        AsyncImage(
            model = it.thumbnailUrl, contentDescription = null, contentScale = ContentScale.Crop,
            modifier = Modifier.size(width = 220.dp, height = 124.dp)
                .clip(RoundedCornerShape(corner)).background(card),
        )
        Column {
            // Items whose channelKey is "commercials" get the break label instead of the channel
            // number.
            Text(if (entry.item.channelKey == "commercials") "COMMERCIAL BREAK" else "ON NOW · CH ${def.num}",
                color = star, fontSize = 11.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            Spacer(Modifier.height(4.dp))
            // The year is appended in parentheses only when it is non-null, e.g. "Title (1987)".
            Text(it.title + (it.year?.let { y -> " ($y)" } ?: ""),
                color = white, fontSize = 21.sp, fontWeight = FontWeight.Bold,
                maxLines = 2, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(6.dp))
            // Whole seconds left are clamped at zero once the entry has ended. For example, endMs
            // − now = 125,400 ms gives 125 s, shown as "2m 5s left".
            val rem = ((entry.endMs - now) / 1000).coerceAtLeast(0L)
            Text("${rem / 60}m ${rem % 60}s left", color = dim, fontSize = 12.5.sp, fontFamily = mono)
            Spacer(Modifier.height(12.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                KButton("▶ Watch", onWatch, primary = true)
                // The save button appears only for trusted items. Its label has three states: not
                // favorited, favorited with a downloadedPath, and favorited without one.
                if (it.trusted) {
                    KButton(when {
                        !it.favorited -> "☆ Save to my archive"
                        it.downloadedPath != null -> "★ Saved"
                        else -> "★ Saving…"
                    }, onSave)
                }
            }
        }
    }
}

/**
 * One line per coming-up entry: its start time, then its title cut to a single line.
 */
@Composable
private fun ComingUpRow(entry: RetroScheduler.ScheduleEntry) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(clockFmtRetro.format(Date(entry.startMs)), modifier = Modifier.width(72.dp),
            color = faint, fontSize = 12.sp, fontFamily = mono)
        // Commercial entries get a suffix and the faint color so they stand apart from programmes.
        Text(entry.item.title + if (entry.item.channelKey == "commercials") "  ·  commercial" else "",
            color = if (entry.item.channelKey == "commercials") faint else desc, fontSize = 13.sp,
            maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

// ── Fullscreen live playback + channel OSD ───────────────────────────────────

@Composable
fun RetroFullscreenPlayer(retro: RetroController) {
    // The Box is made focusable and takes focus through this requester on first composition.
    val req = remember { FocusRequester() }
    // Keyed on Unit, so this runs once each time the player enters composition.
    LaunchedEffect(Unit) { req.safeFocus() }
    val ch = retro.playingChannel
    Box(
        Modifier.fillMaxSize().background(Color.Black)
            .focusRequester(req).focusable(),
    ) {
        PlayerSurface(retro.player, Modifier.fillMaxSize())
        // The OSD, the glyph and the back hint are drawn only while a channel is playing.
        if (ch != null) {
            RetroChannelOsd(ch.num, ch.key, Modifier.align(Alignment.TopStart).padding(top = 22.dp, start = 30.dp))
            // Channel "tune" glyph on switch.
            var showPlay by remember(ch.key) { mutableStateOf(false) }
            // The glyph fades in 600 ms after a switch and stays for 1,400 ms, so it is gone at
            // 2,000 ms. A new key cancels the running effect and starts the timeline again.
            LaunchedEffect(ch.key) { delay(600); showPlay = true; delay(1400); showPlay = false }
            AnimatedVisibility(showPlay, enter = fadeIn(), exit = fadeOut(), modifier = Modifier.align(Alignment.Center)) {
                Text("▶", color = white, fontSize = 58.sp)
            }
            // Hint: BACK returns to the guide.
            Text("◀ Back = guide",
                color = LocalThemeDef.current.colors.text, fontSize = 11.5.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier.align(Alignment.TopEnd).padding(top = 22.dp, end = 30.dp)
                    .background(Color(0xBF05070B), RoundedCornerShape(5.dp))
                    .padding(horizontal = 10.dp, vertical = 6.dp))
        }
    }
}
