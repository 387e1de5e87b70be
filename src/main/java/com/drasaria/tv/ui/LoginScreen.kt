/*
 * Draws the TV sign-in flow: a full-screen box that shows one of three panels picked by the view
 * model's login step, which are a chooser, a portal form or an activation-code pad. User actions
 * go to the view model through numbered action objects. The panels read typed text, digits, errors
 * and progress flags back from the view model on each recomposition. Each panel focuses its first
 * control from a launched effect that runs once on entry, and the form and code panels install a
 * Back handler. Cards and keys are built on FocusRow, so D-pad focus and OK presses drive them.
 */
package com.drasaria.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModelActions
import com.drasaria.tv.AppViewModelInputActions
import com.drasaria.tv.LoginStep

/** The login screen: the step that [AppViewModel.loginStep] names. */
@Composable
fun LoginScreen(vm: AppViewModel) {
    // Only the panel for the current step is in composition, so switching steps disposes the old
    // panel along with its remembered focus requesters and effects.
    Box(Modifier.fillMaxSize().background(LocalThemeDef.current.colors.bg), contentAlignment = Alignment.Center) {
        when (vm.loginStep) {
            LoginStep.CHOOSE -> Chooser(vm)
            LoginStep.CODE -> CodeForm(vm)
            LoginStep.FORM -> LoginForm(vm)
        }
    }
}

/** The two ways in: an activation code from the dashboard, or the user's own portal. */
@Composable
fun Chooser(vm: AppViewModel) {
    val first = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs once each time the chooser enters composition, so recompositions
    // never pull focus back to the first card.
    LaunchedEffect(Unit) { focusChooserAfterDelay(first) }
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        SectionTitle("Welcome to DrasaRia")
        Text("How would you like to set up this TV?", color = desc, fontSize = 15.sp)
        Spacer(Modifier.height(28.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
            // Only this card gets the focus requester, so initial focus lands on the
            // activation-code choice.
            ChoiceCard("ACTIVATION CODE", blue, "Enter a code", "Got a KLD code from your provider? Type it on the number pad.",
                    "OK to choose", LoginScreenActions(vm, 3), Modifier.focusRequester(first))
            ChoiceCard("PORTAL", orange, "Sign in to a portal", "Type your portal address, username and password.",
                    "OK to choose", { AppViewModelActions(vm, 24)() })
        }
    }
}

/** A large focusable card of the chooser. */
@Composable
fun ChoiceCard(label: String, color: Color, subtitle: String, detail: String, hint: String, onClick: () -> Unit,
               modifier: Modifier = Modifier) {
    val colors = LocalThemeDef.current.colors
    // Background and border share one rounded shape, so the outline follows the card's corners on
    // a fixed 340 × 190 dp card.
    FocusRow(onClick, modifier.width(340.dp).height(190.dp).background(colors.card, RoundedCornerShape(corner))
            .border(1.dp, colors.divider, RoundedCornerShape(corner)), contentPadding = PaddingValues(24.dp),
            accent = colors.panelHi) {
        Column(Modifier.fillMaxSize(), Arrangement.spacedBy(8.dp)) {
            Text(label, color = color, fontSize = 12.sp, fontWeight = FontWeight.Bold, fontFamily = mono)
            Text(subtitle, color = colors.white, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // Weight 1f gives the detail text the leftover height, which pushes the hint to the
            // bottom of the card.
            Text(detail, Modifier.weight(1f), colors.desc, 14.sp)
            Text(hint, color = colors.faint, fontSize = 12.sp)
        }
    }
}

/** Portal sign-in: address, username and password, then Sign in. Back returns to the chooser. */
@Composable
fun LoginForm(vm: AppViewModel) {
    val first = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusLoginFormAfterDelay(first) }
    // While this form is in composition, this handler takes the Back press and runs action 25.
    BackHandler { AppViewModelActions(vm, 25)() }
    Column(Modifier.width(520.dp), Arrangement.spacedBy(14.dp)) {
        SectionTitle("Sign in to your portal")
        KTextField(vm.loginPortal, { AppViewModelInputActions(vm, 3)(it) }, "Portal address", Modifier.focusRequester(first))
        KTextField(vm.loginUser, { AppViewModelInputActions(vm, 4)(it) }, "Username")
        // Pressing Done on the password field runs action 27, which is a different action from the
        // Sign in button's action 26.
        KTextField(vm.loginPass, { AppViewModelInputActions(vm, 5)(it) }, "Password", onDone = { AppViewModelActions(vm, 27)() })
        vm.loginError?.let { Text(it, color = LocalThemeDef.current.colors.red, fontSize = 14.sp) }
        // The label reads "Signing in…" while vm.loggingIn is true.
        KButton(if (vm.loggingIn) "Signing in…" else "Sign in", { AppViewModelActions(vm, 26)() }, primary = true)
    }
}

/** Activation: the KLD-XXX-XXXX code typed on the number pad. Back returns to the chooser. */
@Composable
fun CodeForm(vm: AppViewModel) {
    val first = remember { FocusRequester() }
    val retryFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { focusCodeFormAfterDelay(first) }
    // Keyed on codeUnreachable, this effect restarts whenever the flag flips. retryFocus is
    // attached only while the Retry button below is composed.
    LaunchedEffect(vm.codeUnreachable) { retryCodeFocusWhenUnreachable(vm, retryFocus) }
    BackHandler { AppViewModelActions(vm, 28)() }
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(14.dp)) {
        SectionTitle("Enter your activation code")
        // Pads the typed digits to seven slots. For example, "1234" becomes "1234___", which shows
        // as "KLD-123-4___", and an empty string shows "KLD-___-____".
        val d = vm.codeDigits.padEnd(7, '_')
        CodeDisplay("KLD-" + d.take(3) + "-" + d.drop(3))
        vm.codeError?.let { Text(it, color = LocalThemeDef.current.colors.red, fontSize = 14.sp) }
        // The Retry button exists only while vm.codeUnreachable is true, and the checking message
        // below only while vm.redeeming is true.
        if (vm.codeUnreachable) KButton("Retry", LoginScreenActions(vm, 1), Modifier.focusRequester(retryFocus), primary = true)
        if (vm.redeeming) LoadingMessage("Checking your code…")
        // The pad's first key takes the initial focus. Backspace runs action 29 and OK runs
        // LoginScreenActions 0.
        NumberPad(first, { AppViewModelInputActions(vm, 6)(it) }, { AppViewModelActions(vm, 29)() }, LoginScreenActions(vm, 0))
    }
}

/** The code in large monospaced type. */
@Composable
fun CodeDisplay(text: String) {
    // Monospaced type with 4 sp letter spacing gives each slot the same width, so digits and
    // underscores line up as the code fills in.
    Text(text, color = white, fontSize = 40.sp, fontWeight = FontWeight.Bold, fontFamily = mono, letterSpacing = 4.sp)
}

/** Digits 1-9, then backspace, 0 and OK; [focus] goes on the 1. */
@Composable
fun NumberPad(focus: FocusRequester, onDigit: (Char) -> Unit, onBackspace: () -> Unit, onSubmit: () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Ids 2 to 9 are labelled with their own digits. Id 0 is labelled "1" and is the only key
        // that carries the focus requester.
        for (row in listOf(listOf(0, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9))) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (id in row) {
                    KeypadKey(if (id == 0) "1" else "$id", if (id == 0) Modifier.focusRequester(focus) else Modifier,
                            onClick = LoginKeypadDigitAction(id, onDigit))
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            KeypadKey("⌫", onClick = LoginActionRunner(onBackspace, 0))
            // This key is labelled "0" but passes id 1 to LoginKeypadDigitAction.
            KeypadKey("0", onClick = LoginKeypadDigitAction(1, onDigit))
            // Only OK is drawn selected, so it uses the accent background instead of the card
            // colour.
            KeypadKey("OK", selected = true, onClick = LoginActionRunner(onSubmit, 1))
        }
    }
}

/** One key of the number pad. */
@Composable
fun KeypadKey(label: String, modifier: Modifier = Modifier, enabled: Boolean = true, selected: Boolean = false,
              onClick: () -> Unit) {
    val colors = LocalThemeDef.current.colors
    // The enabled check sits inside the click lambda, so a disabled key can still take focus but
    // ignores OK and shows a faint label.
    FocusRow({ if (enabled) onClick() }, modifier.size(84.dp, 56.dp).background(if (selected) colors.accent else colors.card,
            RoundedCornerShape(corner)), horizontalArrangement = Arrangement.Center) {
        Text(label, Modifier.fillMaxWidth(), if (enabled) colors.white else colors.faint, 22.sp, fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center)
    }
}
