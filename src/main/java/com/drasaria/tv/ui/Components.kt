package com.drasaria.tv.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.StartOffset
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import coil.compose.AsyncImage
import com.drasaria.tv.ToastMsg
import com.drasaria.tv.data.Channel

/** Shows [toast] in a bubble and hands it to [onDismiss] after 2.6 s. */
@Composable
fun ToastHost(toast: ToastMsg?, onDismiss: (ToastMsg) -> Unit, modifier: Modifier = Modifier) {
    LaunchedEffect(toast, block = ToastHostDismiss(toast, onDismiss))
    AnimatedVisibility(toast != null, modifier) { ToastHostContent(0, toast)(this) }
}

/** [text] beside the loading dots in a pill, shown while [text] isn't empty. */
@Composable
fun UpdatingNotice(text: String, modifier: Modifier = Modifier) {
    AnimatedVisibility(text.isNotEmpty(), modifier) { ToastHostContent(1, text)(this) }
}

/**
 * A bar 30 % of the width sweeping across in [color], while the live player buffers. It follows
 * BufferingLineContent (src/unbuilt, in compiled form), classId 0.
 */
@Composable
fun BufferingLine(modifier: Modifier, color: Color) {
    val sweep = rememberInfiniteTransition("buffering")
    val progress = sweep.animateFloat(0f, 1f, infiniteRepeatable(tween(1200, easing = LinearEasing)), "sweep")
    BoxWithConstraints(modifier.clipToBounds()) {
        // The bar is 30% of the max width in dp. For example, 1000 dp gives a 300 dp bar.
        val barWidth = maxWidth * 0.3f
        // Starting at -barWidth and travelling width + barWidth moves the bar from fully off the
        // left edge to fully off the right. With 1000 dp, the offset runs from -300 to 1000 as
        // progress goes from 0 to 1.
        Box(Modifier.offset(x = -barWidth + (maxWidth + barWidth) * progress.value).width(barWidth).fillMaxHeight().background(color))
    }
}

/** Three dots of [dot] size that rise by their own height and fall, one after another. */
@Composable
fun ThreeDots(modifier: Modifier = Modifier, color: Color = dim, dot: Dp = 6.dp) {
    val pulse = rememberInfiniteTransition("dots")
    val lift = with(LocalDensity.current) { dot.toPx() }
    Row(modifier, Arrangement.spacedBy(dot * 0.6f), Alignment.CenterVertically) {
        repeat(3) { i ->
            val progress = pulse.animateFloat(
                0f, 1f, infiniteRepeatable(tween(600), RepeatMode.Reverse, StartOffset(i * 200)), "dot$i",
            )
            Box(Modifier.size(dot).graphicsLayer(LiftLayer(lift, progress.value)).background(color, CircleShape))
        }
    }
}

/** Requests focus, ignoring a requester that is not attached to any node (yet). */
fun FocusRequester.safeFocus() {
    try { requestFocus() } catch (_: IllegalStateException) {}
}

/** True for the remote's OK key and the Enter keys. */
fun isOk(key: Key): Boolean = key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter

/**
 * The focusable row that lists and buttons are built on: OK (or a tap) runs [onClick], a held
 * OK or the Menu key runs [onLongClick], gaining focus runs [onFocus]. [content] learns whether
 * the row has focus. A focused row gets the theme's focus background and border.
 */
@Composable
fun FocusRow(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onFocus: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    shape: Shape = RoundedCornerShape(corner),
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp),
    horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(8.dp),
    borderWidth: Dp = LocalThemeDef.current.metrics.focusBorder,
    accent: Color? = null,
    content: @Composable RowScope.(focused: Boolean) -> Unit,
) {
    val focused = remember { mutableStateOf(false) }
    val press = remember { PressState() }
    val colors = LocalThemeDef.current.colors
    val fill = when {
        focused.value -> accent?.let { SolidColor(it) } ?: Brush.horizontalGradient(colors.focusGradient)
        selected -> SolidColor(colors.panelHi)
        else -> SolidColor(Color.Transparent)
    }
    Row(
        modifier
            .onFocusChanged { FocusFlagUpdate(onFocus, focused, 0)(it.isFocused) }
            .onKeyEvent(TvClickableKey(press, onClick, onLongClick))
            .pointerInput(onClick, onLongClick, TvClickableTap(onLongClick, onClick))
            .focusable()
            .background(fill, shape)
            .border(if (focused.value) borderWidth else 0.dp, if (focused.value) colors.white else Color.Transparent, shape)
            .padding(contentPadding),
        horizontalArrangement, Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides if (focused.value) colors.white else colors.text) {
            content(focused.value)
        }
    }
}

/** A button: a [FocusRow] with a one-line label; a [primary] one is filled with the accent. */
@Composable
fun KButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, primary: Boolean = false) {
    val shape = RoundedCornerShape(corner)
    FocusRow(onClick, (if (primary) modifier.background(accent, shape) else modifier.border(1.dp, divider, shape)).height(40.dp),
            contentPadding = PaddingValues(horizontal = 18.dp)) { KButtonContent(text, primary)(this, it) }
}

/** A labelled one-line (or [minLines]..[maxLines]) text field; [onDone] runs on the keyboard's Done. */
@Composable
fun KTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    singleLine: Boolean = true,
    minLines: Int = 1,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    onDone: (() -> Unit)? = null,
    textStyle: TextStyle = TextStyle(fontSize = 16.sp),
) {
    var focused by remember { mutableStateOf(false) }
    val colors = LocalThemeDef.current.colors
    Column(modifier) {
        Text(label, color = if (focused) colors.white else colors.dim, fontSize = 12.sp)
        BasicTextField(
            value, onValueChange,
            Modifier.fillMaxWidth().padding(top = 4.dp).onFocusChanged { focused = it.isFocused }
                .background(colors.card, RoundedCornerShape(corner))
                .border(if (focused) 2.dp else 1.dp, if (focused) colors.accent else colors.divider, RoundedCornerShape(corner))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            textStyle = textStyle.merge(TextStyle(color = colors.white)),
            keyboardOptions = KeyboardOptions(imeAction = if (onDone != null) ImeAction.Done else ImeAction.Default),
            keyboardActions = KeyboardActions(onDone = onDone?.let { ActionCallback(it, 0) }),
            singleLine = singleLine, maxLines = maxLines, minLines = minLines,
            cursorBrush = SolidColor(colors.accent),
        )
    }
}

/** A small outlined label in [color]. */
@Composable
fun Chip(text: String, color: Color, modifier: Modifier = Modifier) {
    Text(text, modifier.border(1.dp, color, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
            color, 10.sp, fontWeight = FontWeight.Bold, maxLines = 1)
}

/** A thin bar filled to [fraction] over a [track]. */
@Composable
fun ProgressBar(fraction: Float, track: Color = divider) {
    Box(Modifier.fillMaxWidth().height(3.dp).background(track, RoundedCornerShape(2.dp))) {
        Box(Modifier.fillMaxWidth(fraction.coerceIn(0f, 1f)).fillMaxHeight().background(accent, RoundedCornerShape(2.dp)))
    }
}

/** A centred line of information. */
@Composable
fun Message(text: String) {
    Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) {
        Text(text, color = dim, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
}

/** [text] beside the loading dots. */
@Composable
fun LoadingMessage(text: String, modifier: Modifier = Modifier) {
    Row(modifier.padding(24.dp), Arrangement.spacedBy(12.dp), Alignment.CenterVertically) {
        ThreeDots()
        Text(text, color = dim, fontSize = 14.sp)
    }
}

/** A section heading. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    Text(text, modifier, white, 20.sp, fontWeight = FontWeight.Bold)
}

/** The video of [player], in a PlayerView without controls that never takes focus. */
@Composable
fun PlayerSurface(player: ExoPlayer, modifier: Modifier = Modifier) {
    AndroidView(LiveScreenPlayerViewFactoryLambda(player), modifier, LiveScreenPlayerViewSetterLambda(player))
}

/** The channel's logo, or its name in [size] sp while there is none or it fails to load. */
@Composable
fun ChannelLogo(channel: Channel, modifier: Modifier = Modifier, size: Float = 9f) {
    var failed by remember(channel.icon) { mutableStateOf(channel.icon.isNullOrBlank()) }
    Box(modifier.background(card, RoundedCornerShape(4.dp)), contentAlignment = Alignment.Center) {
        if (failed) {
            Text(channel.name, color = dim, fontSize = size.sp, fontWeight = FontWeight.Bold, maxLines = 1,
                    overflow = TextOverflow.Clip, textAlign = TextAlign.Center)
        } else {
            AsyncImage(channel.icon, channel.name, Modifier.fillMaxSize().padding(2.dp), onError = { failed = true },
                    contentScale = ContentScale.Fit)
        }
    }
}

/** The brand name in [textColor] with a [glow] around it. */
@Composable
fun Wordmark(
    glow: Color = accent,
    modifier: Modifier = Modifier,
    textColor: Color = white,
    fontSize: TextUnit = 22.sp,
    letterSpacing: TextUnit = TextUnit.Unspecified,
) {
    Text("DrasaRia", modifier, textColor, fontSize, fontWeight = FontWeight.Black, letterSpacing = letterSpacing,
            maxLines = 1, style = TextStyle(shadow = Shadow(glow.copy(alpha = 0.6f), blurRadius = 18f)))
}
