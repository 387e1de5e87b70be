package com.drasaria.tv.retro

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.viewmodel.internal.CloseableCoroutineScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.room.Room
import com.drasaria.tv.data.sharedHttp
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ConnectionPool
import okhttp3.Request

/**
 * Holds the Retro TV state outside any composable: the cached channel items,
 * the commercial pool, the favorites, the playing channel and the shared [player].
 */
internal class RetroController(
    private val app: Application,
    private val scope: CloseableCoroutineScope,
) {
    // Opens the shared RetroDb instance on first use (double-checked on the companion).
    private val repo = ConnectionPool(
        (RetroDb.instance ?: synchronized(RetroDb) {
            // Checked again inside the lock so two controllers created at once still open only one
            // database.
            RetroDb.instance ?: Room.databaseBuilder(app.applicationContext, RetroDb::class.java, "retro-tv.db")
                .build()
                .also { RetroDb.instance = it }
        }).dao()
    )

    private val loading = mutableStateOf(true)
    private val channelItems = SnapshotStateMap<String, List<RetroItemEntity>>()
    private val favorites = mutableStateOf<List<RetroItemEntity>>(emptyList())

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
        private set
    // Reloaded on every cache pass.
    var commercialPool: List<RetroItemEntity> = emptyList()
        private set
    /**
     * Bumps once per second. Reading it from a Composable re-runs the composable
     * every second.
     */
    val nowTick = androidx.compose.runtime.mutableLongStateOf(System.currentTimeMillis())

    // The single playing channel and the lazily-created ExoPlayer.
    val player: ExoPlayer by lazy { createPlayer(this) }
    private val playingChannel = mutableStateOf<RetroChannel?>(null)

    /** Whether playback is shown full-screen. */
    private val fullscreen = mutableStateOf(false)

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
            loading.value = false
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
                nowTick.longValue = System.currentTimeMillis()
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
        favorites.value = repo.favoritedItems()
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

}
