package com.drasaria.tv

import android.app.Application
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.extractor.DefaultExtractorsFactory

import com.drasaria.tv.data.Account
import com.drasaria.tv.data.AccountInfo
import com.drasaria.tv.data.AuthException
import com.drasaria.tv.data.Channel
import com.drasaria.tv.data.ChannelStore
import com.drasaria.tv.data.DeviceRevokedException
import com.drasaria.tv.data.EpgEntry
import com.drasaria.tv.data.Lineup
import com.drasaria.tv.data.ManagementApi
import com.drasaria.tv.data.ManagementException
import com.drasaria.tv.data.Prefs
import com.drasaria.tv.data.UpdateApi
import com.drasaria.tv.data.UpdateInfo
import com.drasaria.tv.data.XtreamClient
import com.drasaria.tv.data.XtreamException
import com.drasaria.tv.data.sharedHttp
import com.drasaria.tv.retro.RetroController
import com.drasaria.tv.ui.ThemeId
import com.drasaria.tv.ui.ThemeState

import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * Holds all app state for the TV UI and survives configuration changes. Jobs run in
 * viewModelScope, so they end when the view model is cleared.
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {
    val prefs = Prefs(app)
    val store = ChannelStore(app)

    val retroTv = RetroController(app, viewModelScope)
    val player = ExoPlayer.Builder(app)
        .setLoadControl(DefaultLoadControl.Builder()
            // Buffer 15-30 s ahead; start after 800 ms, or 2.5 s after a rebuffer.
            .setBufferDurationsMs(15_000, 30_000, 800, 2_500)
            .build())
        .setMediaSourceFactory(DefaultMediaSourceFactory(
            OkHttpDataSource.Factory(sharedHttp).setUserAgent("DrasaRia/0.1 (Android TV)"),
            DefaultExtractorsFactory()
        ))
        .build()

    /** VOD (movies + series). */
    val vod = VodController(
        viewModelScope,
        app,
        player,
        AppViewModelActions(this, 0),
        AppViewModelActions(this, 1),
        AppViewModelInputActions(this, 0),
    )

    // --- navigation ---
    var screen by mutableStateOf(Screen.SPLASH)
    var startupDone by mutableStateOf(false)   // startup() has finished
    var afterSplash: Screen = Screen.LOGIN     // where to go once startupDone=true

    // --- app-wide theme (drives [ThemeState]) ---
    // Starts at DRASARIA; startup() then picks the saved override, else the server default.
    var themeId by mutableStateOf(ThemeId.DRASARIA)
    var serverDefaultTheme by mutableStateOf<ThemeId?>(null)

    /**
     * A user explicitly picked a theme. Once true, a later server theme apply
     * must NOT stomp it.
     */
    internal var hasThemeOverride = false

    // --- home ---
    var easyHomeDismissed by mutableStateOf(false)
    var retroCrtEdge by mutableStateOf(true)
    var retroScanlines by mutableStateOf(true)
    var retroStaticSnap by mutableStateOf(true)

    /** The last played channel, restored at startup when going straight to live TV. */
    var resumeChannel: Channel? = null

    // --- login wizard ---
    var loginStep by mutableStateOf(LoginStep.CHOOSE)
    var loginPortal by mutableStateOf("")
    var loginUser by mutableStateOf("")
    var loginPass by mutableStateOf("")
    var loginError by mutableStateOf<String?>(null)
    var loggingIn by mutableStateOf(false)

    // --- code entry ---
    /** The 7 digits of a "KLD-XXX-XXXX" code. */
    var codeDigits by mutableStateOf("")
    var codeError by mutableStateOf<String?>(null)
    var codeUnreachable by mutableStateOf(false)
    var redeeming by mutableStateOf(false)

    /** Managed-device token, restored from prefs; null when there is none. */
    var deviceToken by mutableStateOf<String?>(null)
    /** Labels of the managed primary and secondary playlists. */
    var managedPrimaryLabel by mutableStateOf<String?>(null)
    var managedSecondaryLabel by mutableStateOf<String?>(null)
    /** UI label for the loaded playlist; [serverLabel] falls back to the server host. */
    var activePlaylistLabel by mutableStateOf<String?>(null)
    /** configVersion of the last applied managed config. */
    // lastKnownConfigVersion is reported to the server on every checkin.
    internal var lastKnownConfigVersion = 0
    var accountInfo by mutableStateOf<AccountInfo?>(null)
    var lineup by mutableStateOf<Lineup?>(null)
    var lineupLoading by mutableStateOf(false)
    var lineupError by mutableStateOf<String?>(null)

    // --- live tv ---
    var menu by mutableStateOf(MenuItem.TV)
    var selectedCategoryId by mutableStateOf("__favorites__")
    var favorites by mutableStateOf<Set<Int>>(emptySet())
    var searchQuery by mutableStateOf("")
    /** The channels of the selected category, or the favourites sorted by name. */
    @Suppress("UNCHECKED_CAST")
    val channels by derivedStateOf { AppViewModelActions(this, 2)() as List<Channel> }

    var client: XtreamClient? = null; private set

    // --- playback ---
    /**
     * Its name is reported on checkin, taking precedence over the VOD title.
     */
    var playing by mutableStateOf<Channel?>(null)
    /**
     * While true, the lineup refresh loop skips its refresh.
     */
    var fullscreen by mutableStateOf(false)
    // True while the player isn't producing frames. Reported to the server on
    // every checkin.
    var buffering by mutableStateOf(false)
    var playerError by mutableStateOf<String?>(null)

    /** Wall-clock times of recent rebuffers. */
    val rebufferTimes = ArrayList<Long>()

    internal var retries = 0
    var tuneStartedAt = 0L
    var firstFrameRendered = false

    // --- epg ---
    var focusedChannel by mutableStateOf<Channel?>(null)
    /** Per-channel guide snapshots, one state per channel so each can be swapped on its own. */
    internal val epgStates = HashMap<Int, MutableState<List<EpgEntry>?>>()
    /** streamId -> epoch-ms of the last guide fetch (drives the 1-hour refresh rule). */
    internal val epgFetchedAt = HashMap<Int, Long>()
    internal val epgInFlight = HashSet<Int>()
    /** At most 6 guide fetches at once. */
    internal val epgLimiter = Semaphore(6)
    /** epgId -> entries: the whole portal's guide. */
    internal var fullGuide: Map<String, List<EpgEntry>> = emptyMap()
    /** epoch-ms of [fullGuide]'s last swap, seeded from the on-disk copy. */
    internal var fullGuideAt = 0L
    /** Bumped whenever [fullGuide] changes — [guideFor]'s read dependency. */
    internal var guideVersion by mutableIntStateOf(0)

    /** True while the full guide is downloading. */
    var guideLoading by mutableStateOf(false)

    var toast by mutableStateOf<ToastMsg?>(null)

    /**
     * All three loops run in viewModelScope, so they stop when this ViewModel is cleared.
     * Leaving the splash (and the first update check) is AppViewModelActions's selector 3.
     */
    init {
        player.addListener(AppViewModelPlayerListener(this))
        viewModelScope.launch { AppViewModelStartup(this@AppViewModel).run() }
        viewModelScope.launch { lineupRefreshLoop(this@AppViewModel) }
        viewModelScope.launch { checkinLoop(this@AppViewModel) }
        viewModelScope.launch { updateCheckLoop(this@AppViewModel) }
    }

    internal var guideJob: Job? = null
    internal var epgSaveJob: Job? = null    // on-disk save of the per-channel guide
    internal var refreshJob: Job? = null
    // reassigned when the user switches category — lets us cancel the old & start the new
    internal var categoryJob: Job? = null
    var ignoreCategoryFocusUntil = 0L
    internal var checkinJob: Job? = null
    private var dismissedUpdateVersionCode: Int? = null // version skipped by dismissUpdate()

    // --- in-app updater ---
    /** Progress of the updater overlay; ERROR pairs with the message in updateError. */
    enum class UpdateStep {
        /** No update showing. */
        NONE,
        /** The "update available" prompt. */
        PROMPT,
        /** Android 8+: installing needs "unknown apps" allowed for this app first. */
        NEED_PERMISSION,
        DOWNLOADING,
        /** The download or install failed. */
        ERROR,
    }
    var updateStep by mutableStateOf(UpdateStep.NONE)
    var updateInfo by mutableStateOf<UpdateInfo?>(null)
    var updateError by mutableStateOf<String?>(null)

    internal suspend fun reloadManagedConfig() {
        val token = deviceToken ?: return
        try {
            val config = ManagementApi.fetchConfig(token)
            // A config without a primary changes nothing, not even the stored version, so the next
            // newer checkin tries again.
            val primary = config.primary ?: return
            lastKnownConfigVersion = config.configVersion
            managedPrimaryLabel = primary.label
            val secondary = config.secondary
            managedSecondaryLabel = secondary?.label
            val secondaryAccount = secondary?.let { Account(it.portalUrl, it.username, it.password) }
            prefs.saveManagedSession(token, config.configVersion, primary.label, secondaryAccount, managedSecondaryLabel)
            applyServerDefaultTheme(config.defaultTheme)
            enterWithAccount(Account(primary.portalUrl, primary.username, primary.password), primary.label)
            toast = ToastMsg("Your settings were updated")
        } catch (e: Exception) {
            // Rethrown so cancelling the scope is not swallowed as an ordinary failure.
            if (e is CancellationException) throw e
            // Any other failure, including enterWithAccount() failing, is dropped silently and
            // keeps the current session.
            if (e is DeviceRevokedException) {
                toast = ToastMsg("This device was signed out by DrasaRia")
                // The server has already revoked the token, so no server sign-out call is made.
                signOut(false)
            }
        }
    }

    internal suspend fun startup() {
        // The user's saved override wins over the server default, which wins over DRASARIA.
        val override = prefs.themeOverride()
        hasThemeOverride = override != null
        serverDefaultTheme = prefs.serverDefaultTheme()
        themeId = override ?: serverDefaultTheme ?: ThemeId.DRASARIA
        retroCrtEdge = prefs.retroCrtEdge()
        retroScanlines = prefs.retroScanlines()
        retroStaticSnap = prefs.retroStaticSnap()
        retroTv.updateShowEverything(prefs.retroShowEverything())
        favorites = prefs.favorites()
        val session = prefs.managedSession()
        deviceToken = session?.token
        lastKnownConfigVersion = session?.configVersion ?: 0
        managedPrimaryLabel = session?.primaryLabel
        managedSecondaryLabel = session?.secondaryLabel
        val account = prefs.account()
        if (account != null) {
            loginPortal = account.portal
            loginUser = account.username
            loginPass = account.password
            val cached = store.load(account)
            // A cached lineup is shown right away; the network is only needed for a lineup when
            // nothing is cached.
            if (cached != null) lineup = cached
            loadSavedGuide(account)
            loadSavedEpg(account)
            try {
                val c = XtreamClient(account)
                accountInfo = c.login()
                client = c
                if (cached == null) {
                    lineupLoading = true
                    try {
                        lineup = store.refresh(c)
                    } finally {
                        lineupLoading = false
                    }
                }
                vod.onAccountReady()
                refreshGuideIfOld(false)
                afterSplash = Screen.LIVE
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                // An AuthException always goes to the login form, even with a cached lineup. Other
                // errors fall back to the cache only when one exists.
                if (e !is AuthException && cached != null) {
                    // Offline but with a saved lineup: go on with the saved channels.
                    client = XtreamClient(account)
                    vod.onAccountReady()
                    afterSplash = Screen.LIVE
                    toast = ToastMsg("Can't reach the server right now. Showing your saved channels.")
                } else {
                    lineup = null
                    loginError = friendly(e)
                    loginStep = LoginStep.FORM
                }
            }
        }
        if (afterSplash == Screen.LIVE) {
            // Null when no channel was saved or the saved streamId is no longer in the lineup.
            resumeChannel = prefs.lastChannel()?.let { lineup?.byId?.get(it) }
        }
        restoreCategory()
        startupDone = true
        // Checkin needs both a managed token and a working client, online or offline.
        if (deviceToken != null && client != null) checkin()
    }

    fun applyCategory(id: String) {
        if (id == selectedCategoryId) return
        selectedCategoryId = id
        // The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { prefs.setLastCategory(id) }
    }

    fun applyServerDefaultTheme(id: String?) {
        // An unknown or null id gives null, which falls back to DRASARIA below.
        val theme = ThemeId.fromId(id)
        serverDefaultTheme = theme
        // The write runs in viewModelScope and is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { prefs.setServerDefaultTheme(theme) }
        if (!hasThemeOverride) {
            themeId = theme ?: ThemeId.DRASARIA
            if (screen != Screen.SPLASH) ThemeState.set(themeId)
        }
    }

    fun beginUpdateDownload() {
        val app = getApplication<Application>()
        // The install permission is checked before updateInfo. Without it the flow stops at
        // NEED_PERMISSION and downloads nothing.
        if (Build.VERSION.SDK_INT >= 26 && !app.packageManager.canRequestPackageInstalls()) {
            updateStep = UpdateStep.NEED_PERMISSION
            return
        }
        val info = updateInfo ?: return
        updateStep = UpdateStep.DOWNLOADING
        beginUpdateDownload(app, info, this)
    }

    suspend fun checkForUpdate(force: Boolean) {
        val info = UpdateApi.checkForUpdate() ?: return
        // 10 = this build's version code
        if (info.versionCode <= 10) return
        // A dismissed version is offered again only on a forced check or when a newer versionCode
        // arrives.
        if (!force && info.versionCode == dismissedUpdateVersionCode) return
        updateInfo = info
        updateStep = UpdateStep.PROMPT
    }

    fun checkin() {
        // Only one checkin runs at a time; extra calls while one is active are dropped.
        if (checkinJob?.isActive == true) return
        checkinJob = performCheckin()
    }

    fun clearEpg() {
        // The state objects are kept and only nulled, so composables holding them still see later
        // updates. Clearing epgFetchedAt makes requestEpg() refetch every channel.
        for (state in epgStates.values) state.value = null
        epgFetchedAt.clear()
    }

    /** Wi-Fi RSSI in dBm, null when we can't know. */
    fun currentWifiSignal(): Int? = try {
        val wifi = getApplication<Application>().getSystemService(Context.WIFI_SERVICE) as? WifiManager
        // An Int.MIN_VALUE reading counts as no signal. Any exception from the system service also
        // gives null.
        wifi?.connectionInfo?.rssi?.takeIf { it != Int.MIN_VALUE }
    } catch (e: Exception) {
        null
    }

    fun dismissUpdate() {
        dismissedUpdateVersionCode = updateInfo?.versionCode
        updateStep = UpdateStep.NONE
    }

    suspend fun enterWithAccount(acct: Account, providerLabel: String?) {
        val c = XtreamClient(acct)
        // login() runs first. If it throws, nothing below runs and the current session and saved
        // account stay as they were.
        val account = c.login()      // validates credentials; throws if invalid
        var lineup: Lineup? = store.load(acct)
        if (lineup == null) lineup = store.refresh(c)
        client = c
        activePlaylistLabel = providerLabel
        accountInfo = account
        this.lineup = lineup
        // Guide state from the previous account is dropped before this account's saved guide is
        // loaded.
        clearEpg()
        loadSavedGuide(acct)
        loadSavedEpg(acct)
        refreshGuideIfOld(false)
        vod.onAccountReady()
        prefs.saveAccount(acct)
        restoreCategory(); menu = MenuItem.TV; screen = Screen.LIVE
        val current = this.lineup
        // A lineup older than 24 h (86,400,000 ms) is used now and refreshed in the background.
        if (current == null || System.currentTimeMillis() - current.fetchedAt > 24 * 60 * 60_000L) refreshLineup(false)
    }

    val serverLabel: String
        get() = activePlaylistLabel ?: client?.base?.host.orEmpty().ifEmpty { "—" }

    /** The guide for the given channel: its own entries when any carry a description,
     *  else the full guide's entries, else its own. */
    fun guideFor(channel: Channel): List<EpgEntry>? {
        @Suppress("UNUSED_VARIABLE")
        val tick = guideVersion
        // The state is created on first read so that a later fetch for this channel triggers
        // recomposition.
        val portal = epgStates.getOrPut(channel.streamId) { mutableStateOf<List<EpgEntry>?>(null) }.value
        val digest = channel.epgId?.let { fullGuide[it] }
        return when {
            // Per-channel entries win only when at least one has a description. An empty
            // full-guide list falls through to the per-channel result, even if that is null.
            portal != null && portal.any { it.description.isNotBlank() } -> portal
            digest != null && digest.isNotEmpty() -> digest
            else -> portal
        }
    }

    suspend fun loadSavedEpg(account: Account) {
        for ((id, saved) in store.loadEpg(account)) {
            epgStates.getOrPut(id) { mutableStateOf<List<EpgEntry>?>(null) }.value = saved.second
            epgFetchedAt[id] = saved.first
        }
    }

    suspend fun loadSavedGuide(account: Account) {
        val saved = store.loadGuide(account) ?: return
        fullGuideAt = saved.first
        fullGuide = saved.second
        guideVersion++
    }

    override fun onCleared() {
        // The player is owned here and released with the view model.
        player.release()
    }

    fun openMenu(item: MenuItem) {
        easyHomeDismissed = true
        menu = item
        when (item) {
            MenuItem.SEARCH -> vod.loadSearchLists()
            MenuItem.MOVIES -> vod.open(vod.movies)
            MenuItem.SHOWS -> vod.open(vod.series)
            else -> {}
        }
    }

    fun play(channel: Channel) {
        val c = client ?: return
        playing = channel
        playerError = null
        retries = 0
        tuneStartedAt = System.currentTimeMillis()
        firstFrameRendered = false
        // Builds <base>/live/<username>/<password>/<streamId>.ts. For example, user "a", password
        // "b" and stream 42 give .../live/a/b/42.ts.
        val url = c.base.newBuilder()
            .addPathSegment("live")
            .addPathSegment(c.account.username)
            .addPathSegment(c.account.password)
            .addPathSegment("${channel.streamId}.ts")
            .build()
        player.setMediaItem(MediaItem.fromUri(url.toString()))
        player.prepare()
        player.playWhenReady = true
        requestEpg(channel)
        viewModelScope.launch { saveLastChannel(channel) }
    }

    fun playFullscreen(channel: Channel) {
        // Re-selecting the current channel only switches to fullscreen and does not restart the
        // stream.
        if (playing?.streamId != channel.streamId) play(channel)
        fullscreen = true
    }

    fun redeemCode() {
        if (redeeming) return
        if (codeDigits.length != 7) {
            codeError = "Enter all 7 digits"
            return
        }
        // For example, digits "1234567" become "KLD-123-4567".
        val code = "KLD-" + codeDigits.take(3) + "-" + codeDigits.drop(3)
        redeeming = true
        codeError = null
        codeUnreachable = false
        viewModelScope.launch { redeemCodeBody(code) }
    }

    fun refreshGuideIfOld(force: Boolean) {
        val c = client ?: return
        if (guideJob?.isActive == true) return
        // refetch the full guide at most every 12 hours
        if (!force && fullGuide.isNotEmpty() && System.currentTimeMillis() - fullGuideAt < 12 * 60 * 60_000L) return
        guideJob = viewModelScope.launch { loadGuide(c) }
    }

    fun refreshLineup(force: Boolean) {
        val c = client ?: return
        if (refreshJob?.isActive == true) return
        // A forced refresh announces its outcome with a toast.
        refreshJob = viewModelScope.launch { loadLineup(c, force) }
    }

    fun requestEpg(ch: Channel) {
        val id = ch.streamId
        val fetchedAt = epgFetchedAt[id]
        if (fetchedAt != null) {
            val now = System.currentTimeMillis()
            // Fetched within the hour: keep it while it still reaches 30 minutes ahead.
            if (now - fetchedAt <= 3_600_000L) {
                val entries = epgStates[id]?.value
                if (entries.isNullOrEmpty()) return
                if (entries.any { it.end > now + 1_800_000 }) return
            }
        }
        // A second request for a channel already being fetched is dropped. The id is removed in
        // finally, so a failed fetch can be retried.
        if (!epgInFlight.add(id)) return
        viewModelScope.launch { runEpgRequest(id) }
    }

    suspend fun restoreCategory() {
        val categories = lineup?.categories ?: emptyList()
        val saved = prefs.lastCategory()
        // A saved category is kept only if it is favorites or still exists in the lineup.
        if (saved != null && (saved == "__favorites__" || categories.any { it.id == saved })) {
            selectedCategoryId = saved
            return
        }
        // With no favorites, the first category is used. With no categories either, it falls back
        // to favorites.
        selectedCategoryId = if (favorites.isEmpty()) categories.firstOrNull()?.id ?: "__favorites__" else "__favorites__"
    }

    fun saveEpgNow() {
        val account = client?.account ?: return
        val snapshot = HashMap<Int, Pair<Long, List<EpgEntry>>>()
        for ((id, state) in epgStates) {
            // Only channels with both entries and a fetch time are written. Nothing is written
            // when none qualify.
            val entries = state.value ?: continue
            val at = epgFetchedAt[id] ?: continue
            snapshot[id] = at to entries
        }
        if (snapshot.isEmpty()) return
        viewModelScope.launch { saveEpgInBackground(snapshot, account) }
    }

    fun selectCategory(id: String, delayMs: Long) {
        // A delayed (focus-driven) change is ignored until ignoreCategoryFocusUntil. A zero delay
        // is always applied.
        if (delayMs > 0L && System.currentTimeMillis() < ignoreCategoryFocusUntil) return
        // A new selection always cancels a pending delayed one, so quick focus moves apply only
        // the last category.
        categoryJob?.cancel()
        if (delayMs == 0L) {
            applyCategory(id)
            return
        }
        categoryJob = viewModelScope.launch { applyCategoryDebounced(delayMs, id) }
    }

    fun signIn() {
        if (loggingIn) return
        val portal = loginPortal.trim()
        val user = loginUser.trim()
        // The password is not trimmed, so leading or trailing spaces stay part of it.
        val pass = loginPass
        val account = Account(portal, user, pass)
        if (portal.isEmpty() || user.isEmpty() || pass.isEmpty()) {
            loginError = "Fill in the portal, username and password"
            return
        }
        loggingIn = true
        loginError = null
        viewModelScope.launch { signInWithAccount(account) }
    }

    fun signOut(notifyServer: Boolean) {
        if (notifyServer) {
            // The token is captured here because deviceToken is set to null further down before
            // this call runs.
            deviceToken?.let { token -> viewModelScope.launch { signOutRemote(token) } }
        }
        vod.stop()
        for (section in listOf(vod.movies, vod.series)) {
            section.listJob?.cancel()
            section.categories = emptyList()
            section.items = emptyList()
            section.focused = null
            section.favorites = emptyList()
            section.opened = false
            section.recent.clear()
            section.selectedCategory = "__continue__"
        }
        vod.watch = emptyMap()
        vod.movieInfo.clear()
        vod.allJob?.cancel()
        vod.allMovies = null
        vod.allSeries = null
        vod.seriesCache.clear()
        vod.closeSeries()
        vod.store.dir.listFiles()?.forEach { it.delete() }
        player.stop()
        player.clearMediaItems()
        refreshJob?.cancel()
        checkinJob?.cancel()
        playing = null
        fullscreen = false
        focusedChannel = null
        client = null
        accountInfo = null
        lineup = null
        clearEpg()
        guideJob?.cancel()
        fullGuide = emptyMap()
        fullGuideAt = 0L
        // Bumped so guideFor() readers recompose against the emptied guide.
        guideVersion++
        favorites = emptySet()
        loginPass = ""
        loginError = null
        codeDigits = ""
        codeError = null
        deviceToken = null
        managedPrimaryLabel = null
        managedSecondaryLabel = null
        activePlaylistLabel = null
        lastKnownConfigVersion = 0
        loginStep = LoginStep.CHOOSE
        menu = MenuItem.TV
        screen = Screen.LOGIN
        // Removes this store's cached files for every account, not just the current one.
        store.dir.listFiles()?.forEach { it.delete() }
        viewModelScope.launch { clearSignedInState() }
    }

    fun toggleFavorite(channel: Channel) {
        val removing = channel.streamId in favorites
        favorites = if (removing) favorites - channel.streamId else favorites + channel.streamId
        toast = ToastMsg(
            if (removing) "Removed ${channel.name} from Favorites"
            else "\u2605 Added ${channel.name} to Favorites"
        )
        // The immutable set at this moment is saved, so a later toggle launches its own save.
        val saved = favorites
        viewModelScope.launch { prefs.setFavorites(saved) }
    }

    /** Turns a sign-in or loading failure into a message for the viewer. */
    fun friendly(e: Exception): String = when (e) {
        is XtreamException -> e.message ?: "Something went wrong"
        is ManagementException -> e.message ?: "Something went wrong"
        is UnknownHostException -> "Can't find that server. Check the portal address."
        is SocketTimeoutException -> "The server took too long to answer. Try again."
        is IOException -> "Couldn't reach the server. Check the internet connection."
        else -> "Something went wrong (${e.javaClass.simpleName})"
    }

    /** The user's own theme pick; from now on it wins over the dashboard's default. */
    fun setTheme(id: ThemeId) {
        hasThemeOverride = true
        themeId = id
        if (screen != Screen.SPLASH) ThemeState.set(id)
        viewModelScope.launch { persistThemeOverride(id) }
    }

    /** Re-reads the account status from the portal, for the status pane. */
    fun refreshAccountInfo() {
        val c = client ?: return
        viewModelScope.launch { loadAccountInfo(c) }
    }
}

/** Drops the user's theme pick, so the dashboard's default applies again. */
internal suspend fun useDashboardDefaultTheme(model: AppViewModel) = model.prefs.clearThemeOverride()

internal suspend fun updateRetroCrtEdge(model: AppViewModel, on: Boolean) = model.prefs.setRetroCrtEdge(on)

internal suspend fun updateRetroScanlines(model: AppViewModel, on: Boolean) = model.prefs.setRetroScanlines(on)

internal suspend fun updateRetroStaticSnap(model: AppViewModel, on: Boolean) = model.prefs.setRetroStaticSnap(on)

internal suspend fun updateRetroShowEverything(model: AppViewModel, on: Boolean) = model.prefs.setRetroShowEverything(on)
