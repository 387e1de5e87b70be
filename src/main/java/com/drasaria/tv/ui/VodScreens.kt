package com.drasaria.tv.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModelActions
import com.drasaria.tv.AppViewModelInputActions
import com.drasaria.tv.MenuItem
import com.drasaria.tv.ResumeAsk
import com.drasaria.tv.VodController
import com.drasaria.tv.EpisodePlayOrSeasonList
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind
import com.drasaria.tv.data.WatchEntry
import kotlinx.coroutines.flow.first

/**
 * A movies or TV shows section: the header over the category rail and the poster grid. A series
 * that is open shows its detail instead.
 */
@Composable
fun VodPane(vm: AppViewModel, sec: VodController.Section) {
    val vod = vm.vod
    if (sec.kind == VodKind.SERIES && vod.seriesCard != null) {
        SeriesDetailPane(vm)
        return
    }
    // "Continue watching" and "Favorites" come before the portal's categories.
    val rails = listOf(Category("__continue__", "Continue watching"), Category("__vodfav__", "Favorites")) + sec.categories
    val catList = rememberLazyListState()
    val catFocus = remember { FocusRequester() }
    val firstCard = remember { FocusRequester() }
    val lastCard = remember { FocusRequester() }
    val scope = rememberCoroutineScope()
    // The rail and the grid compose their rows in their first layout, which can come after the
    // restore's 120 ms wait (a pane opened from the menu, or back from a series): until then the
    // requesters are attached to no row and the request is lost, so it waits for the rail's rows.
    LaunchedEffect(sec) {
        snapshotFlow { catList.layoutInfo.visibleItemsInfo.isNotEmpty() }.first { it }
        vodPaneFocusRestore(vod, sec, lastCard, catFocus)
    }
    Column(Modifier.fillMaxSize().padding(start = 24.dp, top = 20.dp, end = 24.dp)) {
        VodHeader(vm, sec)
        Row(Modifier.fillMaxSize().padding(top = 12.dp), Arrangement.spacedBy(16.dp)) {
            VodCategories(vm, sec, rails, catList, catFocus, { firstCard.safeFocus() }, Modifier.width(220.dp).fillMaxHeight())
            PosterGrid(vm, sec, firstCard, lastCard, ListFocusLauncher(scope, rails, catList, catFocus, sec, 0))
        }
    }
}

/** The section's name and the focused title's details: year, genre, length, rating and plot. */
@Composable
fun VodHeader(vm: AppViewModel, sec: VodController.Section) {
    val item = sec.focused
    val info = item?.let { vm.vod.movieInfo[it.id] }
    Column(Modifier.fillMaxWidth().height(100.dp), Arrangement.spacedBy(4.dp)) {
        Text(if (sec.kind == VodKind.MOVIES) MenuItem.MOVIES.label else MenuItem.SHOWS.label, color = dim, fontSize = 12.sp, fontFamily = mono)
        if (item != null) {
            Text(item.name, color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            val facts = listOfNotNull(
                info?.year?.takeIf { it.isNotBlank() } ?: item.year, info?.genre?.takeIf { it.isNotBlank() },
                info?.let { lengthText(it.durationSecs) }, item.rating?.takeIf { it.toDoubleOrNull() ?: 0.0 > 0.0 }?.let { "★ $it" },
            )
            Text(facts.joinToString(" · "), color = desc, fontSize = 12.sp, fontFamily = mono)
            Text(info?.plot ?: item.plot.orEmpty(), color = text, fontSize = 13.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** The category rail; OK on a row selects it at once and runs [onOk]. */
@Composable
fun VodCategories(
    vm: AppViewModel,
    sec: VodController.Section,
    rails: List<Category>,
    listState: LazyListState,
    catFocus: FocusRequester,
    onOk: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val continueCount = sec.continueItems().size
    LazyColumn(modifier, listState, verticalArrangement = Arrangement.spacedBy(2.dp)) {
        CategoryOrEpisodeItems(rails, sec, catFocus, vm.vod, onOk, continueCount)(this)
    }
}

/** Six posters a row; Back or Left from the first column goes to [onLeftEdge]. */
@Composable
fun PosterGrid(vm: AppViewModel, sec: VodController.Section, firstCard: FocusRequester, lastCard: FocusRequester, onLeftEdge: () -> Unit) {
    // Opens where the focused card was (a row above it), so that card is composed to take the focus back.
    val gridState = rememberLazyGridState(sec.lastIndex)
    LaunchedEffect(sec.selectedCategory) { scrollGridToTopOnCategoryChange(sec, gridState) }
    val error = sec.error
    when {
        sec.items.isEmpty() && error != null -> Message(error)
        sec.items.isEmpty() && sec.loading -> LoadingMessage("Loading…")
        else -> LazyVerticalGrid(
            GridCells.Fixed(6),
            Modifier.fillMaxSize().onKeyEvent { isBack(it) && it.type == KeyEventType.KeyDown && run { onLeftEdge(); true } },
            gridState,
            PaddingValues(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PosterGridItems(sec, vm.vod, vm, firstCard, lastCard, onLeftEdge)(this)
        }
    }
}

/** A poster with the title under it, a star for a favourite, the progress or a watched mark. */
@Composable
fun PosterCard(
    item: VodItem,
    favorite: Boolean,
    progress: Float?,
    watched: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onFocus: () -> Unit,
    modifier: Modifier = Modifier,
) {
    FocusRow(onClick, modifier, onFocus = onFocus, onLongClick = onLongClick, contentPadding = PaddingValues(4.dp)) { focused ->
        Column(Modifier.fillMaxWidth(), Arrangement.spacedBy(4.dp)) {
            Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(corner)).background(card)) {
                AsyncImage(item.poster, item.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                if (favorite) Text("★", Modifier.align(Alignment.TopEnd).padding(6.dp), star, 14.sp)
                if (watched) Chip("✓ watched", white, Modifier.align(Alignment.TopStart).padding(6.dp).background(Color(0xBF05070B)))
                if (progress != null) Box(Modifier.align(Alignment.BottomCenter).padding(6.dp)) { ProgressBar(progress) }
            }
            Text(item.name, color = if (focused) white else text, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
}

/** An open series: its cover and plot, a season row and the season's episodes. Back closes it. */
@Composable
fun SeriesDetailPane(vm: AppViewModel) {
    val vod = vm.vod
    val info = vod.seriesDetail
    val seasonFocus = remember { FocusRequester() }
    val episodeFocus = remember { FocusRequester() }
    val retryFocus = remember { FocusRequester() }
    val listState = rememberLazyListState()
    val last = info?.let { vod.lastWatchedEpisode(it.seriesId) }
    BackHandler { AppViewModelActions(vm, 13)() }
    LaunchedEffect(info) { scrollToLastWatchedEpisode(info, vod, listState, episodeFocus, seasonFocus, last) }
    LaunchedEffect(info, vod.seriesLoading) { seriesDetailRetryFocus(vod, info, retryFocus) }
    LaunchedEffect(vod.needsRetry) { retryOpenSeries(vod) }
    Column(Modifier.fillMaxSize().padding(start = 24.dp, top = 20.dp, end = 24.dp), Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth().height(150.dp), Arrangement.spacedBy(16.dp)) {
            AsyncImage(info?.cover ?: vod.seriesCard?.poster, null, Modifier.fillMaxHeight().aspectRatio(2f / 3f)
                .clip(RoundedCornerShape(corner)).background(card), contentScale = ContentScale.Crop)
            Column(Modifier.weight(1f), Arrangement.spacedBy(6.dp)) {
                Text(info?.name ?: vod.seriesCard?.name.orEmpty(), color = white, fontSize = 22.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                Text(info?.plot.orEmpty(), color = desc, fontSize = 13.sp, maxLines = 4, overflow = TextOverflow.Ellipsis)
            }
        }
        if (info != null) {
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                EpisodePlayOrSeasonList(info, vod, seasonFocus, episodeFocus)(this)
            }
            val eps = info.episodes[vod.selectedSeason].orEmpty()
            // The last watched episode of the season takes the episode focus, else the first.
            val target = eps.indexOfFirst { "e:${it.id}" == last?.key }.coerceAtLeast(0)
            LazyColumn(Modifier.fillMaxSize(), listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                CategoryOrEpisodeItems(eps, vod, info, target, episodeFocus, seasonFocus)(this)
            }
        } else if (vod.seriesLoading) {
            LoadingMessage("Loading…")
        } else {
            Message(vod.seriesError.orEmpty())
            KButton("Retry", { vod.seriesCard?.let { vod.openSeries(it) } }, Modifier.focusRequester(retryFocus))
        }
    }
}

/** One episode: number, title, length, progress and a watched, resume or new mark. */
@Composable
fun EpisodeRow(ep: Episode, entry: WatchEntry?, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val focused = remember { mutableStateOf(false) }
    val watched = entry != null && entry.watched
    // Progress past 10 s of an unfinished episode can be resumed.
    val partial = entry != null && !entry.watched && entry.posMs > 10_000L
    FocusRow(onClick, modifier.fillMaxWidth().height(54.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        EpisodeRowContent(ep, watched, partial, entry, focused, 0)(this, it)
    }
}

/** Up on the first episode goes back to the season row. */
fun SeriesDetailKeyHandler(startListBack: FocusRequester): (KeyEvent) -> Boolean = {
    it.type == KeyEventType.KeyDown && it.key == Key.DirectionUp && run { startListBack.safeFocus(); true }
}

/** The player for a movie or an episode: ◀ ▶ skip 10 s, OK pauses, Back stops. */
@Composable
fun VodPlayer(vm: AppViewModel) {
    val vod = vm.vod
    val np = vod.now ?: return
    val player = vod.player
    val focus = remember { FocusRequester() }
    val showUi = remember { mutableStateOf(true) }
    var keys by remember { mutableIntStateOf(0) }
    val pos = produceState(0L to 0L, player) { trackVodPosition(player) }
    LaunchedEffect(Unit) { focus.vodPlayerFocus() }
    // Each key shows the overlay again; it hides after four seconds unless paused.
    LaunchedEffect(keys, np) { player.vodPlayerHideUi(showUi) }
    Box(
        Modifier.fillMaxSize().background(Color.Black).focusRequester(focus).onKeyEvent { ev ->
            if (ev.type != KeyEventType.KeyDown) return@onKeyEvent false
            keys++
            when {
                ev.key == Key.DirectionLeft -> player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L))
                ev.key == Key.DirectionRight -> player.seekTo(player.currentPosition + 10_000L)
                isOk(ev.key) -> player.playWhenReady = !player.playWhenReady
                isBack(ev) -> AppViewModelActions(vm, 21)()
                else -> return@onKeyEvent false
            }
            true
        }.focusable(),
    ) {
        PlayerSurface(player, Modifier.fillMaxSize())
        if (showUi.value) VodPlayOverlay(vod, np, vm, pos)
        vod.playError?.let { Box(Modifier.align(Alignment.Center)) { Message(it) } }
    }
}

/** Asks whether to resume [ask] at its saved position or to start over. */
@Composable
fun ResumePrompt(ask: ResumeAsk, onDismiss: () -> Unit) {
    val resume = remember { FocusRequester() }
    LaunchedEffect(ask) { resumeFocusAfterDelay(resume) }
    BackHandler(onBack = onDismiss)
    Box(Modifier.fillMaxSize().background(Color(0xF205070B)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.width(460.dp).background(LocalThemeDef.current.colors.panelHi, RoundedCornerShape(corner)).padding(24.dp),
            Arrangement.spacedBy(14.dp),
        ) {
            Text(ask.label, color = white, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                KButton("Resume from " + clockText(ask.posMs), { ResumeChoice(onDismiss, ask, 0)() },
                    Modifier.focusRequester(resume), primary = true)
                KButton("Start over", { ResumeChoice(onDismiss, ask, 1)() })
            }
        }
    }
}

/** One query over movies, TV shows and live channels, with the hits of each under a heading. */
@Composable
fun UniversalSearch(vm: AppViewModel) {
    val vod = vm.vod
    val field = remember { FocusRequester() }
    LaunchedEffect(Unit) { universalSearchFocus(field) }
    val q = vm.searchQuery.trim()
    // Every hit holds the query, in any case; an empty query finds nothing.
    val mvHits = remember(q, vod.allMovies) {
        if (q.isEmpty()) {
            emptyList()
        } else {
            vod.allMovies.orEmpty().filter { it.name.contains(q, true) }
        }
    }
    val shHits = remember(q, vod.allSeries) {
        if (q.isEmpty()) {
            emptyList()
        } else {
            vod.allSeries.orEmpty().filter { it.name.contains(q, true) }
        }
    }
    val chHits = remember(q, vm.lineup) {
        if (q.isEmpty()) {
            emptyList()
        } else {
            vm.lineup?.channels.orEmpty().filter { it.name.contains(q, true) }
        }
    }
    Column(Modifier.fillMaxSize().padding(start = 24.dp, top = 20.dp, end = 24.dp), Arrangement.spacedBy(8.dp)) {
        KTextField(vm.searchQuery, { AppViewModelInputActions(vm, 7)(it) }, MenuItem.SEARCH.label, Modifier.width(480.dp).focusRequester(field))
        if (q.isNotEmpty() && mvHits.isEmpty() && shHits.isEmpty() && chHits.isEmpty()) {
            // The whole lists load when the pane opens; until they are in, no answer is final.
            if (vod.allMovies == null || vod.allSeries == null) {
                LoadingMessage("Loading…")
            } else {
                Message("Nothing matches \"$q\"")
            }
        }
        LazyColumn(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            SearchOrCategoryItems(mvHits, shHits, chHits, vod, vm)(this)
        }
    }
}

/** A heading over a group of search hits, with their count. */
@Composable
fun SearchHeader(title: String, count: Int) {
    Row(Modifier.padding(top = 8.dp), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        Text(title, color = white, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Text(count.toString(), color = faint, fontSize = 11.sp, fontFamily = mono)
    }
}

/** The Back and Escape keys. */
private fun isBack(ev: KeyEvent) = ev.key == Key.Back || ev.key == Key.Escape

/** A position as h:mm:ss, or m:ss under an hour. */
fun clockText(ms: Long): String {
    val s = ms.coerceAtLeast(0L) / 1000
    return if (s >= 3600) "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60) else "%d:%02d".format(s / 60, s % 60)
}

/** A length such as "45 min" or "1 h 38 min"; null when it is not known. */
fun lengthText(secs: Int): String? = when {
    secs <= 0 -> null
    secs >= 3600 -> "${secs / 3600} h ${secs / 60 % 60} min"
    else -> "${secs / 60} min"
}

/** True for a title added (Unix seconds) within the last week. */
fun isNew(added: Long): Boolean = added > 0 && System.currentTimeMillis() / 1000 - added < 7 * 24 * 3600L
