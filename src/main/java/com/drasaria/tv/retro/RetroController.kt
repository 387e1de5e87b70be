package com.drasaria.tv.retro

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.room.Room
import com.drasaria.tv.data.sharedHttp
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Holds the Retro TV state outside any composable: the cached channel items,
 * the commercial pool, the favorites, the playing channel and the shared [player].
 */
class RetroController(
    internal val app: Application,
    val scope: CoroutineScope,
) {
    // Opens the shared RetroDb instance on first use (double-checked on the companion).
    private val repo = RetroRepository(
        (RetroDb.instance ?: synchronized(RetroDb) {
            // Checked again inside the lock so two controllers created at once still open only one
            // database.
            RetroDb.instance ?: Room.databaseBuilder(app.applicationContext, RetroDb::class.java, "retro-tv.db")
                .build()
                .also { RetroDb.instance = it }
        }).dao()
    )

    var loading by mutableStateOf(true)
        private set
    val channelItems = SnapshotStateMap<String, List<RetroItemEntity>>()
    var favorites by mutableStateOf<List<RetroItemEntity>>(emptyList())
        private set

    /**
     * Sets the show-everything flag and re-reads [channelItems], [commercialPool]
     * and [favorites] from the cache.
     */
    fun updateShowEverything(value: Boolean) {
        // Set before launching because loadFromCache reads showEverything when it runs.
        showEverything = value
        scope.launch { loadFromCache() }
    }

    var showEverything by mutableStateOf(false)
    // Reloaded on every cache pass.
    var commercialPool: List<RetroItemEntity> = emptyList()
        private set
    /**
     * Bumps once per second. Reading it from a Composable re-runs the composable
     * every second.
     */
    var nowTick by androidx.compose.runtime.mutableLongStateOf(System.currentTimeMillis())
        private set

    // The single playing channel and the lazily-created ExoPlayer.
    val player: ExoPlayer by lazy { createPlayer(this) }
    var playingChannel by mutableStateOf<RetroChannelDef?>(null)

    /** Whether playback is shown full-screen. */
    var fullscreen by mutableStateOf(false)

    /**
     * Loads the cache, runs one refresh if the repository finds it due and loads the
     * cache again. A second coroutine updates [nowTick] every second while the scope
     * is active.
     */
    init {
        scope.launch {
            loadFromCache()
            // Cleared after the first cache read and before the network pass, so cached shows
            // appear without waiting on the refresh.
            loading = false
            // Not forced: the repository decides whether a refresh is due.
            repo.refreshIfNeeded(false)
            // Re-read cache after the network pass so newly-fetched shows surface.
            loadFromCache()
        }
        scope.launch {
            while (isActive) {
                // Delay comes first, so the first bump is one second after start; the initial
                // value is set at construction.
                kotlinx.coroutines.delay(1_000L)
                nowTick = System.currentTimeMillis()
            }
        }
    }

    /**
     * Reads the per-channel cache slices, the commercial pool and the favorites
     * into state.
     */
    private suspend fun loadFromCache() {
        for (ch in RetroChannels.ALL) {
            channelItems[ch.key] = repo.channelShows(ch.key, showEverything)
        }
        commercialPool = repo.channelShows("commercials", showEverything)
        // Favorites: every row flagged favorited, sorted by title.
        favorites = repo.favoritedItems()
    }

    /**
     * Saves [item] to My Archive and reloads the cache.
     */
    fun saveToMyArchive(item: RetroItemEntity) {
        scope.launch {
            repo.markMyArchiveFavorite(item.identifier)
            loadFromCache()
        }
    }

    /**
     * Downloads [item] into app storage, records the local path and reports to
     * [onDone] whether a file was saved.
     */
    fun download(item: RetroItemEntity, onDone: (Boolean) -> Unit) {
        scope.launch {
            // The blocking call and the file writes run on the IO dispatcher. onDone runs back on
            // the scope's own context.
            val path = withContext(Dispatchers.IO) {
                try {
                    val dir = File(app.filesDir, "retro-downloads").apply { mkdirs() }
                    val out = File(dir, "${item.identifier}.mp4")
                    // Canonical paths resolve any "../" inside the identifier, so a file that
                    // would land outside retro-downloads is refused. The trailing separator keeps
                    // a sibling directory such as "retro-downloads2" from passing the prefix test.
                    if (!out.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                        return@withContext null
                    }
                    val request = Request.Builder()
                        .url(item.playUrl)
                        .header("User-Agent", "DrasaRia-TV/1.0")
                        .build()
                    sharedHttp.newCall(request).execute().use { resp ->
                        if (!resp.isSuccessful) return@use null
                        resp.body?.source()?.inputStream()?.use { inp ->
                            out.outputStream().use { os ->
                                val buf = ByteArray(8192)
                                var n = inp.read(buf)
                                // read returns -1 only at end of stream.
                                while (n >= 0) { os.write(buf, 0, n); n = inp.read(buf) }
                            }
                        }
                        out.absolutePath
                    }
                } catch (_: Throwable) { null }
            }
            // Null covers a refused path, a non-success status and any thrown error. In each case
            // nothing is recorded and the caller gets false.
            if (path == null) {
                onDone(false)
                return@launch
            }
            // The path is recorded and the cache reloaded before onDone(true), so state already
            // shows the download when the caller reacts.
            repo.markDownloaded(item.identifier, path)
            loadFromCache()
            onDone(true)
        }
    }

    private val tuneLock = Mutex()

    /** Runs [block] with no other tune running at the same time. */
    suspend fun <T> withTuneLock(block: suspend () -> T): T = tuneLock.withLock { block() }

    /** Whether a channel is bound to the player, to be tuned again after a filter change. */
    val boundAvailable: Boolean
        get() = playingChannel != null

    /** Re-reads the cache and tunes the bound channel to what its schedule shows now. */
    suspend fun goLive() {
        loadFromCache()
        playingChannel?.let { playChannel(it) }
    }

    /** Re-reads the cache and stops the player, which no channel is bound to. */
    suspend fun stopAtTrigger() {
        loadFromCache()
        player.stop()
    }

    // Tunes into the channel at the point its schedule has reached now.
    fun playChannel(def: RetroChannelDef) {
        val controller = this
        // A channel without items leaves the player and flags untouched.
        val items = controller.channelItems[def.key] ?: emptyList()
        val entry = if (items.isEmpty()) {
            null
        } else {
            val now = controller.nowTick
            // Only a one-second window from now is scheduled; the entry covering now is
            // picked, with its end exclusive.
            RetroScheduler.schedule(items, controller.commercialPool, now, now + 1000)
                .firstOrNull { it.startMs <= now && now < it.endMs }
        }
        // If no entry covers now, nothing changes.
        if (entry != null) {
            controller.playingChannel = def
            controller.fullscreen = true
            val item = entry.item
            // The downloaded file is used only while it still exists; otherwise playUrl is
            // streamed.
            val uri = item.downloadedPath
                ?.takeIf { File(it).exists() }
                ?.let { Uri.fromFile(File(it)) }
                ?: Uri.parse(item.playUrl)
            controller.player.setMediaItem(MediaItem.fromUri(uri))
            controller.player.prepare()
            // Seeks to the offset into the entry; for example, now 65000 and start 60000
            // seeks to 5000 ms, and it never goes below 0.
            controller.player.seekTo((controller.nowTick - entry.startMs).coerceAtLeast(0L))
            controller.player.play()
        }
    }

    /**
     * Saves the item of [entry] to my archive and downloads it.
     */
    fun saveEntry(entry: RetroScheduler.ScheduleEntry) {
        val item = entry.item
        val controller = this
        // Only trusted items not yet favorited are archived and downloaded; the download
        // callback does nothing.
        if (item.trusted && !item.favorited) {
            controller.saveToMyArchive(item)
            controller.download(item) { }
        }
    }
}

/**
 * Builds the Retro TV player: archive.org streams go through [sharedHttp], downloaded files are
 * read from disk.
 */
fun createPlayer(controller: RetroController): ExoPlayer =
    ExoPlayer.Builder(controller.app)
        .setMediaSourceFactory(DefaultMediaSourceFactory(DefaultDataSource.Factory(controller.app,
            OkHttpDataSource.Factory(sharedHttp).setUserAgent("DrasaRia-TV/1.0"))))
        .build()
