package com.drasaria.tv

import android.app.Application
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.Category
import com.drasaria.tv.data.Episode
import com.drasaria.tv.data.MovieInfo
import com.drasaria.tv.data.SeriesInfo
import com.drasaria.tv.data.VodItem
import com.drasaria.tv.data.VodKind
import com.drasaria.tv.data.VodStore
import com.drasaria.tv.data.WatchEntry
import com.drasaria.tv.data.XtreamClient

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VodController(
    private val scope: CoroutineScope,
    app: Application,
    internal val player: ExoPlayer,
    clientOf: () -> Any?,
    private val onStartPlayback: () -> Any?,
    friendly: (Exception) -> Any?,
) {
    /** The signed-in client and the error wording, from the view model's lambdas. */
    internal val clientOf = { clientOf() as XtreamClient? }
    internal val friendly = { e: Exception -> friendly(e) as String }
    internal var allJob: Job? = null
    private var movieInfoJob: Job? = null
    private var prefetchJob: Job? = null
    private var progressJob: Job? = null
    private var seriesJob: Job? = null
    /**
     * This is a generation counter compared by openSeries jobs after they resume.
     */
    internal var seriesToken = 0
    private var watchSaveJob: Job? = null

    internal val store = VodStore(app)

    var watch by mutableStateOf<Map<String, WatchEntry>>(emptyMap())
        internal set

    val movies = Section(this, VodKind.MOVIES)
    val series = Section(this, VodKind.SERIES)

    val movieInfo = mutableStateMapOf<Int, MovieInfo>()
    val movieInfoInFlight = HashSet<Int>()

    var seriesDetail by mutableStateOf<SeriesInfo?>(null)
        internal set
    var seriesLoading by mutableStateOf(false)
    var seriesError by mutableStateOf<String?>(null)
    var selectedSeason by mutableIntStateOf(1)
    var seriesCard by mutableStateOf<VodItem?>(null)
        private set

    var now by mutableStateOf<NowPlaying?>(null)
        private set
    var playError by mutableStateOf<String?>(null)
    var ask by mutableStateOf<ResumeAsk?>(null)

    var allMovies by mutableStateOf<List<VodItem>?>(null)
    var allSeries by mutableStateOf<List<VodItem>?>(null)

    /** Access-ordered, so iteration runs from least to most recently used. */
    internal val seriesCache = VodSeriesCache(16, 0.75f, true, 0)
    /**
     * There is one shared deferred per series id while a fetch is running.
     */
    internal val seriesInFlight = HashMap<Int, Deferred<Result<SeriesInfo>>>()

    var needsRetry by mutableStateOf(false)

    val account: Account?
        get() = clientOf()?.account

    /** Series info from memory or from the copy saved on disk; a copy older
     *  than six hours is refreshed in the background. */
    internal suspend fun savedSeries(item: VodItem): SeriesInfo? {
        (seriesCache[item.id] as SeriesInfo?)?.let { return it }
        val account = account ?: return null
        val (savedAt, raw) = store.loadRaw(account, "series-${item.id}") ?: return null
        val info = try {
            withContext(Dispatchers.Default) { parseSeriesBody(raw, item) }
        } catch (e: Exception) {
            // A parse failure falls back to null so the caller fetches instead, but cancellation
            // must still propagate.
            if (e is CancellationException) throw e
            return null
        }
        seriesCache[item.id] = info
        // Six hours is 21,600,000 ms. The refresh runs on its own and refills the cache, while
        // this call returns the older copy at once.
        if (System.currentTimeMillis() - savedAt > 6 * 60 * 60 * 1000L) fetchSeries(item)
        return info
    }

    /** Start a movie, honoring resume. */
    fun chooseMovie(item: VodItem) {
        val entry = watch["m:${item.id}"]
        val play: (Boolean) -> Unit = { fromStart ->
            val client = clientOf()
            if (client != null) {
                val key = "m:${item.id}"
                // The template has position 0 and time 0, and its duration is the movie info's seconds ×
                // 1000. recordProgress fills in the real values.
                start(NowPlaying(key, item.name, "Movie", client.playUrl("movie", "${item.id}.${item.ext ?: "mp4"}"),
                    WatchEntry(key, 0L, (movieInfo[item.id]?.durationSecs ?: 0) * 1000L, 0L, item.name, item.poster, item.ext ?: "mp4",
                        null, null, null, null)),
                    if (fromStart || entry == null) 0L else entry.posMs)
            }
        }
        // Resuming is offered only for an unfinished movie that is past 10 s. Anything else starts
        // from 0.
        if (entry != null && !entry.watched && entry.posMs > 10_000L) {
            ask = ResumeAsk(item.name, entry.posMs, play)
            return
        }
        play(true)
    }

    fun closeSeries() {
        // Bumping the token makes any running openSeries job drop its result.
        seriesToken++
        needsRetry = false
        Log.i("DrasaRia", "closeSeries token=$seriesToken")
        seriesJob?.cancel()
        seriesDetail = null
        seriesLoading = false
        seriesError = null
        seriesCard = null
    }

    /** Concurrent callers share one in-flight fetch per series. */
    fun fetchSeries(item: VodItem): Deferred<Result<SeriesInfo>> =
        seriesInFlight.getOrPut(item.id) {
            // The deferred is started on the controller's scope, so cancelling a caller's job
            // stops only its await; the fetch still finishes and fills the cache.
            scope.async {
                fetchSeriesInfo(item)
            }
        }

    /** The most recently watched entry of the given series. */
    fun lastWatchedEpisode(seriesId: Int): WatchEntry? =
        watch.values.filter { it.seriesId == seriesId }.maxByOrNull { it.at }

    /** Load the whole movie and series lists for search, once at a time. */
    fun loadSearchLists() {
        if (allJob?.isActive == true) return
        val account = account ?: return
        allJob = scope.launch { loadSearchLists(account) }
    }

    fun onAccountReady() {
        val account = account ?: return
        scope.launch {
            onAccountReady(account)
        }
    }

    /** Open a section once; a reopened one only refreshes its Continue row. */
    fun open(sec: Section) {
        if (sec.opened) {
            // "Continue" grows while away — rebuild from the live watch map.
            if (sec.selectedCategory == "__continue__") sec.items = sec.continueItems()
            return
        }
        val account = account ?: return
        sec.opened = true
        scope.launch {
            try {
                open(account, sec)
            } catch (ce: CancellationException) {
                // Resetting opened lets the next open() try again.
                sec.opened = false
                throw ce
            } catch (t: Exception) {
                sec.opened = false
                sec.error = friendly(t)
            }
        }
    }

    fun openSeries(item: VodItem) {
        // A late finisher from the card you just left must not repaint this one.
        val token = seriesToken + 1
        seriesToken = token
        Log.i("DrasaRia", "openSeries ${item.id} '${item.name}' token=$token")
        seriesCard = item
        seriesError = null
        seriesDetail = null
        seriesLoading = true
        seriesJob?.cancel()
        seriesJob = scope.launch {
            loadSeries(this@VodController, item, token)
        }
    }

    /** Start playing an episode — carries series identity so it files into the
     *  Continue section under the SERIES, not as a loose episode. */
    fun playEpisode(info: SeriesInfo, ep: Episode, startAtMs: Long) {
        val c = clientOf() ?: return
        // The "e:" prefix keys episodes, and "m:" keys movies.
        val key = "e:${ep.id}"
        start(NowPlaying(key, info.name, "S${ep.season} E${ep.num} \u00b7 ${ep.title}",
            c.playUrl("series", "${ep.id}.${ep.ext}"), WatchEntry(
            key, 0L, ep.durationSecs * 1000L, 0L,
            ep.title, info.cover,
            ep.ext,
            info.seriesId, info.name,
            ep.season, ep.num,
        )), startAtMs)
    }

    /** Quietly load a series' info so it's in hand before anyone clicks. */
    fun prefetchSeries(item: VodItem) {
        // Only the latest prefetch is awaited. Moving to another card cancels the previous wait.
        prefetchJob?.cancel()
        prefetchJob = scope.launch {
            try {
                prefetchSeries(this@VodController, item)
            } catch (ce: CancellationException) {
                throw ce
            } catch (_: Exception) {
            }
        }
    }

    /** Store the current position of what's playing; [finished] marks it as played to the end.
     *  Positions under five seconds are not worth remembering. */
    fun recordProgress(finished: Boolean) {
        val now = now ?: return
        val template = now.template
        // The player reports a non-positive duration until it is known, so the template's duration
        // is used until then.
        val durMs = player.duration.takeIf { it > 0L } ?: template.durMs
        // A finished title is stored with position equal to duration.
        val posMs = if (finished) durMs else player.currentPosition
        if (!finished && posMs < 5000L) return
        val entry = template.copy(posMs = posMs, durMs = durMs, at = System.currentTimeMillis())
        // A new map is assigned so the state change is observed.
        watch = watch + (template.key to entry)
        scheduleWatchSave()
    }

    /** Load a movie's details for the focused card; a newer request cancels a pending one. */
    fun requestMovieInfo(id: Int) {
        if (movieInfo.containsKey(id) || !movieInfoInFlight.add(id)) return
        movieInfoJob?.cancel()
        movieInfoJob = scope.launch { requestMovieInfo(this@VodController, id) }
    }

    private fun scheduleWatchSave() {
        // At most one save runs at a time. It writes the watch map as it stands when the save
        // executes.
        if (watchSaveJob?.isActive == true) return
        val account = account ?: return
        watchSaveJob = scope.launch {
            scheduleWatchSave(this@VodController, account)
        }
    }

    /** Switch category immediately, or after the D-pad settles. */
    fun select(sec: Section, id: String, debounceMs: Long) {
        // A pending debounced switch is dropped so only the last selection applies.
        sec.selectJob?.cancel()
        if (debounceMs > 0L) {
            sec.selectJob = scope.launch { selectAfterDelay(debounceMs, this@VodController, sec, id) }
        } else applySelect(sec, id)
    }

    /** Actually switch category and resolve its items (no settle delay). */
    fun applySelect(sec: Section, id: String) {
        // An already loaded category is not reloaded. Continue and Favorites are always rebuilt
        // because they derive from live state.
        if (id == sec.selectedCategory && sec.items.isNotEmpty() &&
            id != "__continue__" && id != "__vodfav__") return
        sec.selectedCategory = id
        sec.error = null
        sec.listJob?.cancel()
        if (id == "__continue__") { sec.items = sec.continueItems(); sec.loading = false; return }
        if (id == "__vodfav__") { sec.items = sec.favorites; sec.loading = false; return }
        // Paint the saved last-seen snapshot for this category instantly; the
        // fetch below revalidates over it (stale-while-revalidate) instead of
        // flashing blank/loading on every reopen.
        sec.recent[id]?.let { sec.items = it as List<VodItem> }
        val acct = account ?: return
        sec.listJob = scope.launch {
            try {
                applySelectLoad(sec, id, acct)
            } catch (ce: CancellationException) {
                throw ce
            } catch (t: Throwable) {
                // An error is shown only when nothing is on screen.
                if (sec.items.isEmpty()) sec.error = "Couldn't load this category."
                // else keep the snapshot on screen — stale beats an error wall
            }
        }
    }

    fun start(playing: NowPlaying, startAtMs: Long) {
        onStartPlayback()
        playError = null
        // A negative start position is clamped to 0.
        player.setMediaItem(MediaItem.fromUri(playing.url), startAtMs.coerceAtLeast(0L))
        player.prepare()
        player.playWhenReady = true
        now = playing
        progressJob?.cancel()
        // Progress is autosaved every 10 s, first at 10 s. Cancelling the previous loop keeps only
        // one running.
        progressJob = scope.launch {
            pollProgress(this@VodController)
        }
    }

    fun stop() {
        if (now == null) return
        // This must run before player.stop() and before now is cleared. The position is still live
        // then, and recordProgress returns early when now is null.
        recordProgress(false)
        progressJob?.cancel()
        player.stop()
        player.clearMediaItems()
        now = null
        playError = null
        // Continue rows are rebuilt so the position just recorded shows up.
        if (movies.selectedCategory == "__continue__") movies.items = movies.continueItems()
        if (series.selectedCategory == "__continue__") series.items = series.continueItems()
    }

    /** Favorites toggle: flip, persist off this thread, mirror to
     *  the "Favorites" row instantly. Returns the new state. */
    fun toggleFavorite(sec: Section, item: VodItem): Boolean {
        val favorite = sec.isFavorite(item)
        // A newly added favorite goes to the front.
        sec.favorites = if (!favorite) listOf(item) + sec.favorites
            else sec.favorites.filter { it.id != item.id }
        if (sec.selectedCategory == "__vodfav__") sec.items = sec.favorites
        val acct = account
        // The list is captured here so the save writes this toggle's result even if favorites
        // changes again before it runs.
        val favorites = sec.favorites
        if (acct != null) {
            scope.launch {
                writeFavorite(this@VodController, acct, sec, favorites)
            }
        }
        return !favorite
    }

    /**
     * Per-kind screen state. The observable fields are Compose state, so writing them recomposes
     * whatever reads them.
     */
    class Section(
        private val controller: VodController,
        val kind: VodKind,
    ) {
        var categories by mutableStateOf<List<Category>>(emptyList())
        var selectedCategory by mutableStateOf("__continue__")
        var items by mutableStateOf<List<VodItem>>(emptyList())
            internal set
        var loading by mutableStateOf(false)
            internal set
        var error by mutableStateOf<String?>(null)
        var focused by mutableStateOf<VodItem?>(null)
        var favorites by mutableStateOf<List<VodItem>>(emptyList())
            internal set

        val recent = VodSeriesCache(8, 0.75f, true, 1)

        var shownCategory: String? = null
        var lastIndex = 0
        var opened = false
        var listJob: Job? = null
        var selectJob: Job? = null

        // Partly watched entries of this section's kind; series collapse to one item per series
        internal fun continueItems(): List<VodItem> {
            // Only unfinished entries past 10 s (10,000 ms) are kept, newest update first.
            val rec =
                controller.watch.values.filter { !it.watched && it.posMs > 10_000 }.sortedByDescending { it.at }
            return when (kind) {
                VodKind.MOVIES -> rec.filter { it.key.startsWith("m:") }
                    .map {
                        // The id comes from the key, so "m:42" gives 42, and a key that does not parse
                        // gives 0.
                        VodItem(
                            it.key.substringAfter(':').toIntOrNull() ?: 0,
                            it.title,
                            it.poster,
                            null, null, 0L, it.ext, null, null
                        )
                    }

                VodKind.SERIES -> rec.filter { it.key.startsWith("e:") && it.seriesId != null }
                    .distinctBy { it.seriesId }
                    .map {
                        VodItem(
                            it.seriesId!!,
                            it.seriesName ?: it.title,
                            it.poster,
                            null, null, 0L, null, null, null
                        )
                    }
            }
        }
        /**
         * Items match by id alone.
         */
        fun isFavorite(item: VodItem) = favorites.any { it.id == item.id }
    }
}
