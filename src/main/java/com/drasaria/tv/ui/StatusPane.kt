package com.drasaria.tv.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModelActions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The settings pane: the theme, the retro effects, the update check, the connection and playback
 * status with the account, the playlist, and signing out.
 */
@Composable
fun StatusPane(vm: AppViewModel) {
    val wifiDbm = remember { mutableStateOf<Int?>(null) }
    val bitrateKbps = remember { mutableStateOf<Int?>(null) }
    val bufferSecs = remember { mutableStateOf<Float?>(null) }
    val rebuffers = remember { mutableIntStateOf(0) }
    LaunchedEffect(Unit) { statusPaneLoop(vm, wifiDbm, bitrateKbps, bufferSecs, rebuffers) }
    LaunchedEffect(Unit) { StatusPaneRefresher(vm)() }
    val checking = remember { mutableStateOf(false) }
    val updateMessage = remember { mutableStateOf<Any?>(null) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(26.dp), Arrangement.spacedBy(12.dp)) {
        SectionTitle("Theme")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            for (id in ThemeId.entries) {
                KButton(id.name.lowercase().replaceFirstChar { it.uppercase() }, { ChoiceAction(vm, 0, id)() }, primary = vm.themeId == id)
            }
            KButton("Dashboard default", { AppViewModelActions(vm, 12)() })
        }
        SectionTitle("Retro effects")
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            KButton("CRT edge: " + onOff(vm.retroCrtEdge), { AppViewModelActions(vm, 14)() })
            KButton("Scanlines: " + onOff(vm.retroScanlines), { AppViewModelActions(vm, 15)() })
            KButton("Static snap: " + onOff(vm.retroStaticSnap), { AppViewModelActions(vm, 16)() })
            KButton("Show everything: " + onOff(vm.retroTv.showEverything), { AppViewModelActions(vm, 17)() })
        }
        SectionTitle("Updates")
        Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.CenterVertically) {
            KButton(if (checking.value) "Checking…" else "Check for updates", { BackExitOrUpdateCheck(vm, checking, updateMessage)() })
            (updateMessage.value as String?)?.let { Text(it, color = dim, fontSize = 13.sp) }
        }
        SectionTitle("Status")
        StatusLine(wifiDbm.value?.let { "$it dBm" } ?: "—", "Wi-Fi signal", white)
        StatusLine(bitrateKbps.value?.let { "$it kbps" } ?: "—", "Bitrate", white)
        StatusLine(bufferSecs.value?.let { String.format(Locale.US, "%.1f s", it) } ?: "—", "Buffer", white)
        StatusLine("${rebuffers.intValue}", "Rebuffers (30 min)", white)
        val account = vm.accountInfo
        StatusLine(account?.status ?: "—", "Account", white)
        StatusLine(account?.expiresAt?.let { SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(Date(it)) } ?: "—", "Expires", white)
        StatusLine(account?.let { "${it.activeConnections ?: "—"} of ${it.maxConnections ?: "—"}" } ?: "—", "Connections", white)
        StatusLine(vm.serverLabel, "Playlist", white)
        // A managed device names the dashboard's playlists.
        vm.managedPrimaryLabel?.let { StatusLine(it, "Primary playlist", white) }
        vm.managedSecondaryLabel?.let { StatusLine(it, "Secondary playlist", white) }
        Spacer(Modifier.height(6.dp))
        KButton("Sign out", { AppViewModelActions(vm, 11)() })
    }
}

private fun onOff(on: Boolean) = if (on) "on" else "off"

/** One status reading: [label], then [text] in [color]. */
@Composable
fun StatusLine(text: String, label: String, color: Color) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.width(200.dp), color = dim, fontSize = 13.sp)
        Text(text, color = color, fontSize = 13.sp, fontFamily = mono)
    }
}
