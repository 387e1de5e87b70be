package com.drasaria.tv.ui

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModelActions
import com.drasaria.tv.MenuItem
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.EpgEntry
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/** A guide entry as the live screen shows it. */
typealias Programme = EpgEntry

/** Width of the channel column in the guide. */
val CHANNEL_CELL = 250.dp

/** How much of the guide the timeline shows, from the last half hour on. */
private const val GUIDE_WINDOW = 2 * 60 * 60_000L

/** Programme start and end times. */
val clockFmt = SimpleDateFormat("H:mm", Locale.getDefault())

/** Programme start times in the fullscreen info. */
val shortFmt = SimpleDateFormat("H:mm", Locale.getDefault())

/**
 * The signed-in screen: the left menu and the pane of [AppViewModel.menu]. Back twice within two
 * seconds asks whether to exit.
 */
@Composable
fun LiveScreen(vm: AppViewModel) {
    val zone = remember { mutableStateOf<Any?>(Zone.CATEGORIES) }
    val menuFocus = remember { FocusRequester() }
    val categoryFocus = remember { FocusRequester() }
    val channelFocus = remember { FocusRequester() }
    val lastBack = remember { mutableLongStateOf(0L) }
    val exitAsked = remember { mutableStateOf(false) }
    // In the Easy theme Back returns to Easy home; elsewhere a second Back asks to exit.
    BackHandler(!exitAsked.value) {
        if (vm.themeId == ThemeId.EASY) AppViewModelActions(vm, 18)() else BackExitOrUpdateCheck(vm, lastBack, exitAsked)()
    }
    Row(Modifier.fillMaxSize().background(LocalThemeDef.current.colors.bg)) {
        LeftMenu(vm, menuFocus, zone.value == Zone.MENU, Modifier.onFocusChanged(StateCallback(zone, 1)))
        Box(Modifier.weight(1f).fillMaxHeight().onFocusChanged(LiveScreenCallback(vm, zone, 0))) {
            when (vm.menu) {
                MenuItem.TV -> TvPane(vm, categoryFocus, channelFocus, zone.value as Zone, StateCallback(zone, 2))
                MenuItem.MOVIES -> VodPane(vm, vm.vod.movies)
                MenuItem.SHOWS -> VodPane(vm, vm.vod.series)
                MenuItem.SEARCH -> UniversalSearch(vm)
                MenuItem.RETRO_TV -> RetroTvPane(vm.retroTv)
                MenuItem.SETTINGS -> StatusPane(vm)
                else -> {}
            }
            // While the lineup or the guide loads, a notice over the TV pane says so.
            if (vm.menu == MenuItem.TV) {
                UpdatingNotice(if (vm.lineupLoading) "Updating channels" else if (vm.guideLoading) "Updating the guide" else "",
                    Modifier.align(Alignment.BottomEnd).padding(18.dp))
            }
        }
    }
    if (exitAsked.value) ExitDialog(exitAsked, if (vm.menu == MenuItem.TV) categoryFocus else menuFocus)
}

/** Exit (left, focused first) finishes the activity; Cancel or Back closes and refocuses [back]. */
@Composable
fun ExitDialog(exitAsked: MutableState<Boolean>, back: FocusRequester) {
    val exitFocus = remember { FocusRequester() }
    val cancelFocus = remember { FocusRequester() }
    val activity = LocalContext.current as? Activity
    LaunchedEffect(Unit) { focusExitAfterDelay(exitFocus) }
    BackHandler { CancelExitPrompt(back, exitAsked)() }
    Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.7f)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.background(LocalThemeDef.current.colors.panelHi, RoundedCornerShape(corner)).padding(28.dp),
            Arrangement.spacedBy(20.dp), Alignment.CenterHorizontally,
        ) {
            Text("Exit the app?", color = white, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Row(Modifier.onPreviewKeyEvent(ExitKeyHandler(exitFocus, cancelFocus, 0)), Arrangement.spacedBy(12.dp)) {
                KButton("Exit", { activity?.finish() }, Modifier.focusRequester(exitFocus), primary = true)
                KButton("Cancel", CancelExitPrompt(back, exitAsked), Modifier.focusRequester(cancelFocus))
            }
        }
    }
}

/** The menu column: a row per [MenuItem], the wordmark once expanded, and "Update playlist". */
@Composable
fun LeftMenu(vm: AppViewModel, menuFocus: FocusRequester, expanded: Boolean, modifier: Modifier = Modifier) {
    val wordmarkReady = remember { mutableStateOf(false) }
    val width by animateDpAsState(
        if (expanded) 200.dp else 56.dp, label = "menu", finishedListener = WordmarkReadyListener(expanded, wordmarkReady),
    )
    LaunchedEffect(expanded) { LeftMenuWordmarkReset(expanded, wordmarkReady)() }
    val colors = LocalThemeDef.current.colors
    Column(
        modifier.width(width).fillMaxHeight().background(colors.nav).drawBehind(EdgeLineDraw(1, colors.line))
            .padding(horizontal = 8.dp, vertical = 18.dp),
        Arrangement.spacedBy(4.dp),
    ) {
        AnimatedVisibility(expanded && wordmarkReady.value, content = liveScreenWordmark)
        for (item in MenuItem.values()) MenuEntry(vm, item, menuFocus, expanded)
        Spacer(Modifier.weight(1f))
        UpdatePlaylistAction(vm, expanded)
    }
}

/**
 * One menu row; the open entry carries [focus]. Its icon and label follow MenuEntryContent
 * (src/unbuilt, in compiled form), classId 0.
 */
@Composable
fun MenuEntry(vm: AppViewModel, item: MenuItem, focus: FocusRequester, expanded: Boolean) {
    val selected = vm.menu == item
    FocusRow(
        { ChoiceAction(vm, 1, item)() },
        Modifier.fillMaxWidth().height(36.dp).then(if (selected) Modifier.focusRequester(focus) else Modifier),
        selected = selected, contentPadding = PaddingValues(horizontal = 13.dp), horizontalArrangement = Arrangement.Start,
    ) { focused ->
        // Dim only when the entry is neither focused nor selected; any focus or selection draws it white.
        val tint = if (focused || selected) white else dim
        Icon(KfIcons.forMenu(item), null, Modifier.size(14.dp), tint)
        // A collapsed menu shows only the icon; the gap and label appear when expanded.
        if (expanded) {
            Spacer(Modifier.width(if (item == MenuItem.SETTINGS) 7.dp else 9.dp))
            Text(item.label, color = tint, fontSize = if (item == MenuItem.SETTINGS) 12.5.sp else 13.5.sp,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium, maxLines = 1, softWrap = false)
        }
    }
}

/** Reloads the lineup and the guide, with a toast about the lineup. */
@Composable
fun UpdatePlaylistAction(vm: AppViewModel, expanded: Boolean) {
    FocusRow(
        { AppViewModelActions(vm, 22)() }, Modifier.fillMaxWidth().height(36.dp),
        contentPadding = PaddingValues(horizontal = 13.dp), content = updatePlaylistActionContent(expanded),
    )
}

/** Live TV: categories on the left; the preview, the timeline and the channel guide on the right. */
@Composable
fun TvPane(vm: AppViewModel, categoryFocus: FocusRequester, channelFocus: FocusRequester, zone: Zone, onZone: (Zone) -> Unit) {
    val scope = rememberCoroutineScope()
    val firstChannelFocus = remember { FocusRequester() }
    val catList = rememberLazyListState()
    val channelList = rememberLazyListState()
    val now by produceState(System.currentTimeMillis()) { rememberNowTicker(this) }
    // The timeline starts at the last full half hour.
    val windowStart = now - now % (30 * 60_000L)
    val cats = listOf(Category("__favorites__", "Favorites")) + vm.lineup?.categories.orEmpty()
    val toCategories = remember(cats) { ListFocusLauncher(scope, cats, catList, categoryFocus, vm, 1) }
    val toPlaying = remember { ListFocusLauncher(scope, vm, channelList, channelFocus, firstChannelFocus, 2) }
    LaunchedEffect(Unit) {
        initialTvFocus(vm, channelFocus, categoryFocus)
        if (vm.playing != null) focusIfNotFullscreen(vm, toPlaying)
    }
    Row(Modifier.fillMaxSize()) {
        CategoryColumn(
            vm, cats, catList, categoryFocus, toPlaying,
            Modifier.width(220.dp).fillMaxHeight().background(LocalThemeDef.current.colors.catBg)
                .onFocusChanged(FocusReporter(1, onZone)),
        )
        Column(Modifier.weight(1f).fillMaxHeight().padding(start = 18.dp, top = 18.dp, end = 18.dp), Arrangement.spacedBy(10.dp)) {
            PreviewAndInfo(vm, now)
            TimelineHeader(windowStart, now)
            // The lineup couldn't be loaded: "Update playlist" tries again.
            vm.lineupError?.let { Message(it) }
            ChannelGuide(
                vm, toCategories, windowStart, now, channelList, channelFocus, firstChannelFocus, toCategories,
                Modifier.weight(1f).onFocusChanged(FocusReporter(2, onZone)),
            )
        }
    }
}

/** The live categories, Favorites first, each with its channel count. */
@Composable
fun CategoryColumn(
    vm: AppViewModel,
    cats: List<Category>,
    listState: LazyListState,
    categoryFocus: FocusRequester,
    onCategoryOk: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val counts = vm.lineup?.counts.orEmpty()
    LazyColumn(modifier, listState, PaddingValues(8.dp)) {
        items(cats.size, { ItemKeyLambda(0)(it, cats[it]) }, ItemContentType(cats, 1)) {
            CategoryItemContent(cats, vm, categoryFocus, onCategoryOk, counts)(this, it)
        }
    }
}

/** The playing channel's picture and the focused (else playing) channel's programme now. */
@Composable
fun PreviewAndInfo(vm: AppViewModel, now: Long) {
    val ch = vm.focusedChannel ?: vm.playing
    Row(Modifier.fillMaxWidth().height(190.dp), Arrangement.spacedBy(18.dp)) {
        Box(Modifier.fillMaxHeight().aspectRatio(16f / 9f).background(Color.Black, RoundedCornerShape(corner))) {
            if (vm.playing != null) {
                PlayerSurface(vm.player, Modifier.fillMaxSize())
                PlayerStatusLine(vm, vm.playerError != null, vm.retries > 0, Modifier.align(Alignment.TopStart).padding(8.dp))
                if (vm.buffering) BufferingLine(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp), accent)
            }
        }
        if (ch != null) ProgrammeInfoLambda(ch, vm.guideFor(ch).orEmpty(), now, Modifier.weight(1f))()
    }
}

/** The channel, the programme at [timeMs] with its times, progress and description, and the next one. */
@Composable
fun ProgrammeInfo(channel: Channel, programmes: List<Programme>, timeMs: Long, modifier: Modifier = Modifier) {
    val current = programmes.firstOrNull { timeMs < it.end && it.start <= timeMs }
    val next = programmes.firstOrNull { it.start >= (current?.end ?: timeMs) }
    Column(modifier, Arrangement.spacedBy(6.dp)) {
        Text(listOfNotNull(channel.num.takeIf { it > 0 }?.toString(), channel.name).joinToString(" · "),
            color = blue, fontSize = 11.5.sp, fontFamily = mono)
        Text(current?.title ?: channel.name, color = white, fontSize = 22.sp, fontWeight = FontWeight.Black,
            maxLines = 2, overflow = TextOverflow.Ellipsis)
        if (current != null) {
            Text("${clockFmt.format(Date(current.start))} – ${clockFmt.format(Date(current.end))}", color = desc, fontSize = 11.5.sp)
            ProgressBar((timeMs - current.start).toFloat() / (current.end - current.start).coerceAtLeast(1L))
            Text(current.description, color = desc, fontSize = 12.5.sp, maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        if (next != null) Text("Next · ${next.title}", color = dim, fontSize = 11.5.sp, maxLines = 1)
    }
}

/** The player's state, a dot that blinks beside LIVE, BUFFERING, RETRYING or ERROR. */
@Composable
fun PlaybackStatus(vm: AppViewModel, retrying: Boolean, modifier: Modifier = Modifier) {
    val showIndicator = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) { while (true) { PlaybackStatusIndicatorBlink(showIndicator)(); delay(1500) } }
    val colors = LocalThemeDef.current.colors
    val (word, color) = when {
        vm.playerError != null -> "ERROR" to colors.red
        retrying -> "RETRYING" to colors.orange
        vm.buffering -> "BUFFERING" to colors.orange
        else -> "LIVE" to colors.green
    }
    Row(modifier, Arrangement.spacedBy(6.dp), Alignment.CenterVertically) {
        Box(Modifier.size(7.dp).graphicsLayer { alpha = if (showIndicator.value) 1f else 0f }.background(color, CircleShape))
        Text(word, color = color, fontSize = 10.5.sp, fontWeight = FontWeight.Bold, fontFamily = mono)
    }
}

/** A pill with the playback state and the clock, or the player's error message. */
@Composable
fun PlayerStatusLine(vm: AppViewModel, hasError: Boolean, retrying: Boolean, modifier: Modifier = Modifier) {
    val clock by produceState(System.currentTimeMillis()) { PlayerStatusClock(this)() }
    Row(
        modifier.background(Color.Black.copy(alpha = 0.5f), RoundedCornerShape(5.dp)).padding(10.dp, 6.dp),
        Arrangement.spacedBy(10.dp), Alignment.CenterVertically,
    ) {
        PlaybackStatus(vm, retrying)
        Text(if (hasError) vm.playerError.orEmpty() else clockFmt.format(Date(clock)), color = white, fontSize = 11.sp)
    }
}

/** The channels of the selected category, each with its programmes; Left or Back runs [onLeft]/[onBack]. */
@Composable
fun ChannelGuide(
    vm: AppViewModel,
    onLeft: () -> Unit,
    windowStart: Long,
    now: Long,
    listState: LazyListState,
    channelFocus: FocusRequester,
    firstChannelFocus: FocusRequester,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val shownCategory = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(vm.selectedCategoryId) { scrollToSelectedCategory(vm, listState, shownCategory) }
    LaunchedEffect(listState) { keepRetroScrolling(listState) }
    var focused by remember { mutableStateOf(false) }
    BackHandler(focused, onBack)
    LazyColumn(modifier.onFocusChanged { focused = it.hasFocus }, listState) {
        LiveScreenChannelListLambda(vm, onLeft, channelFocus, firstChannelFocus, windowStart, now)(this)
    }
}

/**
 * A channel row: OK plays (or goes fullscreen), a long OK or Menu toggles the favourite. Its
 * number, logo, name, playing mark and star follow MenuEntryContent (src/unbuilt, in compiled
 * form), classId 1.
 */
@Composable
fun ChannelCell(
    channel: Channel,
    isPlaying: Boolean,
    isFavorite: Boolean,
    onLive: () -> Unit,
    onToggleFavorite: () -> Unit,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FocusRow(
        onLive, modifier, isPlaying, onFocus, onToggleFavorite,
        contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.Start,
    ) { focused ->
        // A number of zero or less shows blank text, but the 24-wide cell stays so logos still line
        // up. Focused rows use white; unfocused rows use the star colour under the retro theme and
        // the faint colour otherwise.
        Text(if (channel.num > 0) channel.num.toString() else "", Modifier.width(24.dp),
            if (focused) white else if (ThemeState.current.id == ThemeId.RETRO) star else faint, 10.5.sp,
            fontFamily = mono, maxLines = 1)
        Spacer(Modifier.width(4.dp))
        ChannelLogo(channel, Modifier.size(46.dp, 25.dp))
        Spacer(Modifier.width(8.dp))
        // Weight 1 gives the name column all width left after the fixed pieces, pushing the star
        // to the row end. The focused name scrolls when it is too long. Tight line heights keep
        // both lines inside the row.
        Column(Modifier.weight(1f)) {
            Text(channel.name, if (focused) Modifier.basicMarquee() else Modifier, white, 12.sp,
                fontWeight = FontWeight.Bold, lineHeight = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (isPlaying) {
                Text("▶ PLAYING", color = if (focused) white else accent, fontSize = 9.sp, fontWeight = FontWeight.Bold, lineHeight = 11.sp)
            }
        }
        if (isFavorite) {
            Spacer(Modifier.width(4.dp))
            Text("★", color = if (focused) white else star, fontSize = 11.5.sp)
        }
    }
}

/** Half-hour marks over the programme strips, with a line at [now]. */
@Composable
fun TimelineHeader(windowStart: Long, now: Long) {
    Row(Modifier.fillMaxWidth().height(18.dp), Arrangement.spacedBy(4.dp)) {
        Spacer(Modifier.width(CHANNEL_CELL))
        Row(Modifier.weight(1f).fillMaxHeight().drawBehind {
            val x = size.width * (now - windowStart) / GUIDE_WINDOW
            drawLine(Color.White.copy(alpha = 0.6f), Offset(x, 0f), Offset(x, size.height))
        }) {
            for (i in 0 until (GUIDE_WINDOW / (30 * 60_000L)).toInt()) {
                Text(clockFmt.format(Date(windowStart + i * 30 * 60_000L)), Modifier.weight(1f).padding(start = 4.dp),
                    dim, 10.5.sp, fontFamily = mono)
            }
        }
    }
}

/** The [programs] inside the guide window as cells sized by their time in it. */
@Composable
fun ProgrammeStrip(programs: List<Programme>?, windowStart: Long, now: Long, active: Boolean, modifier: Modifier = Modifier) {
    val end = windowStart + GUIDE_WINDOW
    Row(modifier, Arrangement.spacedBy(2.dp)) {
        var t = windowStart
        for (p in programs.orEmpty().sortedBy { it.start }) {
            val s = maxOf(p.start, t)
            val e = minOf(p.end, end)
            if (e <= s) continue
            if (s > t) Spacer(Modifier.weight((s - t).toFloat()))
            ProgrammeCell(p.title, now >= p.start && now < p.end, active, Modifier.weight((e - s).toFloat()).fillMaxHeight())
            t = e
        }
        if (t < end) Spacer(Modifier.weight((end - t).toFloat()))
    }
}

/** One programme; the one on now is marked, more strongly on the playing channel. */
@Composable
fun ProgrammeCell(title: String, isNow: Boolean, active: Boolean, modifier: Modifier = Modifier) {
    val colors = LocalThemeDef.current.colors
    Box(
        modifier.background(if (isNow && active) colors.progPlaying else if (isNow) colors.progNow else colors.progFuture,
            RoundedCornerShape(4.dp)).padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(title, color = if (isNow) white else dim, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
    }
}

/** The playing channel on the whole screen; a key shows the info for 4 s, Back returns to the channels. */
@Composable
fun FullscreenPlayer(vm: AppViewModel) {
    val focus = remember { FocusRequester() }
    val infoTick = remember { mutableIntStateOf(0) }
    val showInfo = remember { mutableStateOf(true) }
    LaunchedEffect(Unit) { focusFullscreenPlayer(focus) }
    LaunchedEffect(infoTick.intValue) { hideInfoAfterDelay(showInfo) }
    val now by produceState(System.currentTimeMillis()) { rememberNowTicker(this) }
    BackHandler { AppViewModelActions(vm, 9)() }
    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focus)
            .onKeyEvent { FullscreenPlayerInput(infoTick)(it) as Boolean }.focusable(),
    ) {
        PlayerSurface(vm.player, Modifier.fillMaxSize())
        if (vm.buffering) BufferingLine(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(3.dp), accent)
        // The info overlay follows BufferingLineContent(vm, now) (src/unbuilt, in compiled form).
        AnimatedVisibility(showInfo.value || vm.playerError != null, Modifier.fillMaxSize()) {
            Box(Modifier.fillMaxSize()) {
                // The status line shows only while a channel is playing. It is told whether an
                // error message is set and whether any retries have happened.
                if (vm.playing != null) {
                    PlayerStatusLine(vm, vm.playerError != null, vm.retries > 0, Modifier.align(Alignment.TopStart).padding(start = 30.dp, top = 22.dp))
                }
                // This hint sits in the top-right corner and is drawn whether or not anything is
                // playing.
                Text("◀ Back = channels & categories", Modifier.align(Alignment.TopEnd).padding(top = 22.dp, end = 30.dp)
                    .background(Color(0xBF05070B), RoundedCornerShape(5.dp)).padding(10.dp, 6.dp),
                    LocalThemeDef.current.colors.text, 11.5.sp, fontWeight = FontWeight.Medium)
                val playing = vm.playing
                if (playing != null) {
                    // A missing guide becomes empty, so current and next are null and the title
                    // falls back to the channel name.
                    val guide = vm.guideFor(playing).orEmpty()
                    // Programme airing now, then the first one starting after it ends.
                    val current = guide.firstOrNull { now < it.end && it.start <= now }
                    val next = guide.firstOrNull { it.start >= (current?.end ?: now) }
                    // This shade is full width and 125 dp tall, drawn under the info row.
                    Box(Modifier.align(Alignment.BottomCenter).fillMaxWidth().height(125.dp)
                        .background(Brush.verticalGradient(listOf(Color(0x0005070B), Color(0xF205070B)))))
                    // The row sits 35 dp in from each side and 28 dp above the bottom.
                    Row(
                        Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(start = 35.dp, end = 35.dp, bottom = 28.dp),
                        Arrangement.spacedBy(14.dp), Alignment.Bottom,
                    ) {
                        ChannelLogo(playing, Modifier.size(60.dp, 33.dp), 11.5f)
                        Column(Modifier.weight(1f), Arrangement.spacedBy(5.dp)) {
                            // Numbers of 0 or less are hidden; a favourite gets a trailing star.
                            val header = listOfNotNull(playing.num.takeIf { it > 0 }?.toString(), playing.name).joinToString(" · ")
                            Text(header + if (playing.streamId in vm.favorites) "  ★" else "", color = blue, fontSize = 11.5.sp, fontFamily = mono)
                            Text(current?.title ?: playing.name, color = white, fontSize = 25.5.sp, fontWeight = FontWeight.Black,
                                maxLines = 1, overflow = TextOverflow.Ellipsis)
                            // The fraction of the programme elapsed; the divisor is held at 1 or more.
                            if (current != null) {
                                ProgressBar((now - current.start).toFloat() / (current.end - current.start).coerceAtLeast(1L), Color.White.copy(alpha = 0.15f))
                            }
                        }
                        // "from – until", plus "Next · title" while something is airing, end-aligned
                        // in 180 dp.
                        if (current != null) {
                            val nextLine = next?.let { "\nNext · ${it.title}" }.orEmpty()
                            Text("${shortFmt.format(Date(current.start))} – ${clockFmt.format(Date(current.end))}$nextLine",
                                Modifier.width(180.dp), desc, 11.5.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.End,
                                lineHeight = 18.5.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
                        }
                    }
                }
            }
        }
    }
}
