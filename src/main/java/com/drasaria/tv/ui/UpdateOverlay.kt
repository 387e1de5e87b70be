/*
 * Draws the update flow as a dimmed full-screen layer holding one card, chosen by the view model's
 * update step; nothing is drawn at step NONE. The overlay creates two focus requesters and hands
 * both to the backdrop's key handler and to the card, whose buttons attach to them. The required
 * flag decides whether a second button exists, and each button runs a LoginScreenActions built
 * from the view model and a code.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModel.UpdateStep
import com.drasaria.tv.data.UpdateInfo

/** The updater over the whole screen, showing the card for [AppViewModel.updateStep]. */
@Composable
fun UpdateOverlay(vm: AppViewModel) {
    // At NONE the function returns before remembering anything, so the requesters are created anew
    // when a later step brings the overlay back.
    val step = vm.updateStep
    if (step == UpdateStep.NONE) return
    val primary = remember { FocusRequester() }
    val secondary = remember { FocusRequester() }
    // A required update offers no Later or Close.
    val hasSecondary = vm.updateInfo?.required != true
    // Keyed on step, so each move to another card hands the primary requester to focusAfterDelay
    // again; the downloading card has no button, so nothing is attached to primary then.
    LaunchedEffect(step) { focusAfterDelay(primary) }
    // The key handler gets hasSecondary because, with a required update, no card attaches the
    // secondary requester to a button.
    Box(
        Modifier.fillMaxSize().background(Color(0xF205070B)).onKeyEvent(UpdateOverlayKeyHandler(primary, hasSecondary, secondary)),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            Modifier.width(560.dp).background(LocalThemeDef.current.colors.panelHi, RoundedCornerShape(corner)).padding(28.dp),
            Arrangement.spacedBy(14.dp),
        ) {
            // Any step other than the three named ones falls to the error card.
            when (step) {
                // PROMPT reads updateInfo with !!, so this step needs the update info set before
                // it is reached.
                UpdateStep.PROMPT -> UpdatePromptCard(vm, vm.updateInfo!!, primary, secondary)
                UpdateStep.NEED_PERMISSION -> InstallPermissionCard(vm, primary)
                UpdateStep.DOWNLOADING -> DownloadingCard()
                else -> UpdateErrorCard(vm, hasSecondary, primary, secondary)
            }
        }
    }
}

/** The newer version with its notes: Update now, or Later. */
@Composable
fun UpdatePromptCard(vm: AppViewModel, info: UpdateInfo, primary: FocusRequester, secondary: FocusRequester) {
    Text("Update available", color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Text("Version ${info.versionName}", color = dim, fontSize = 13.sp, fontFamily = mono)
    // Blank or whitespace-only notes leave no empty text line in the card.
    if (info.notes.isNotBlank()) Text(info.notes, color = desc, fontSize = 14.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        KButton("Update now", LoginScreenActions(vm, 6), Modifier.focusRequester(primary), primary = true)
        // Later appears only for an optional update; otherwise Update now is the only button and
        // secondary stays unattached.
        if (!info.required) KButton("Later", LoginScreenActions(vm, 5), Modifier.focusRequester(secondary))
    }
}

/** Installing needs "unknown apps" allowed for this app: the way to that setting. */
@Composable
fun InstallPermissionCard(vm: AppViewModel, focus: FocusRequester) {
    Text("Allow installing the update", color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    Text("Allow this app to install unknown apps in the settings, then come back here.", color = desc, fontSize = 14.sp)
    KButton("Open settings", LoginScreenActions(vm, 4), Modifier.focusRequester(focus), primary = true)
}

/** The download under way. */
@Composable
fun DownloadingCard() {
    Text("Downloading the update…", color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    ThreeDots(dot = 8.dp)
}

/** What went wrong: Retry, or Close. */
@Composable
fun UpdateErrorCard(vm: AppViewModel, hasSecondary: Boolean, primary: FocusRequester, secondary: FocusRequester) {
    Text("The update failed", color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
    // A null error message shows as an empty line rather than hiding the text.
    Text(vm.updateError ?: "", color = desc, fontSize = 14.sp)
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        KButton("Retry", LoginScreenActions(vm, 8), Modifier.focusRequester(primary), primary = true)
        // Close follows the overlay's hasSecondary, which matches the prompt's Later rule because
        // both read the same required flag.
        if (hasSecondary) KButton("Close", LoginScreenActions(vm, 7), Modifier.focusRequester(secondary))
    }
}
