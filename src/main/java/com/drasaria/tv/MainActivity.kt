package com.drasaria.tv

import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.media3.common.MediaItem
import com.drasaria.tv.ui.DrasariaTheme
import com.drasaria.tv.ui.EasyHome
import com.drasaria.tv.ui.FullscreenPlayer
import com.drasaria.tv.ui.LiveScreen
import com.drasaria.tv.ui.LoginScreen
import com.drasaria.tv.ui.ResumePrompt
import com.drasaria.tv.ui.RetroFullscreenPlayer
import com.drasaria.tv.ui.RetroScreenEffects
import com.drasaria.tv.ui.SplashScreen
import com.drasaria.tv.ui.ThemeId
import com.drasaria.tv.ui.ToastHost
import com.drasaria.tv.ui.UpdateOverlay
import com.drasaria.tv.ui.VodPlayer

class MainActivity : ComponentActivity() {

    private val vm: AppViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            DrasariaTheme { AppRoot(vm) }
        }
    }

    override fun onStart() {
        super.onStart()
        // The player lives on the AppViewModel, so it survives backgrounding — just resume it.
        vm.apply {
            // On the live screen, restart the right playback: VOD, live channel, or neither.
            if (screen == Screen.LIVE) {
                if (vod.now != null) {
                    // vod.now is copied into a local so the null check holds for the whole block.
                    val v = vod.now
                    if (v != null) {
                        // A missing watch entry or a negative saved position both start playback
                        // at 0.
                        val w = vod.watch[v.key]; val s = (w?.posMs ?: 0L).coerceAtLeast(0L)
                        vod.player.setMediaItem(MediaItem.fromUri(v.url), s); vod.player.prepare(); vod.player.playWhenReady = true
                    }
                } else if (playing != null) { player.prepare(); player.playWhenReady = true }
                // Outside fullscreen and VOD, re-check a lineup older than a day and refresh a stale guide.
                if (!fullscreen && vod.now == null) {
                    // 86_400_000 ms is 24 h, so a lineup fetched 25 h ago is refreshed and one
                    // fetched 23 h ago is kept.
                    lineup?.let { if (System.currentTimeMillis() - it.fetchedAt > 86_400_000L) refreshLineup(false) }
                    refreshGuideIfOld(false)   // redownload the guide if it has gone stale
                }
            }
            // Continue the update once installing packages is allowed.
            if (updateStep == AppViewModel.UpdateStep.NEED_PERMISSION) {
                val app = getApplication<Application>()
                // canRequestPackageInstalls exists only from API 26; older releases have no
                // per-app install permission, so the download starts at once.
                if (Build.VERSION.SDK_INT < 26 || app.packageManager.canRequestPackageInstalls()) beginUpdateDownload()
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Save the VOD resume position, stop the player and save the EPG.
        vm.apply {
            if (vod.now != null) vod.recordProgress(false)
            player.stop()
            saveEpgNow()
        }
    }
}

/** The app's root: the screen that [AppViewModel.screen] names, with the toast above it. */
@Composable
fun AppRoot(vm: AppViewModel) {
    Box(Modifier.fillMaxSize()) {
        // The screen beneath the updater isn't composed while it shows, so the updater keeps the
        // keys; after Later or Close the screen comes back and takes its first focus.
        if (vm.updateStep == AppViewModel.UpdateStep.NONE) when (vm.screen) {
            Screen.SPLASH -> SplashScreen(ready = vm.startupDone, onDone = { AppViewModelActions(vm, 3)() })
            Screen.LOGIN -> LoginScreen(vm)
            Screen.LIVE -> when {
                vm.vod.now != null -> VodPlayer(vm)
                vm.fullscreen -> FullscreenPlayer(vm)
                vm.retroTv.fullscreen -> { RetroFullscreenPlayer(vm.retroTv); BackHandler { AppViewModelActions(vm, 23)() } }
                vm.themeId == ThemeId.EASY && !vm.easyHomeDismissed -> EasyHome(vm, Modifier.fillMaxSize())
                else -> LiveScreen(vm)
            }
        }
        vm.vod.ask?.let { ResumePrompt(it) { AppViewModelActions(vm, 8)() } }
        RetroScreenEffects(vm)
        UpdateOverlay(vm)
        ToastHost(vm.toast, { AppViewModelInputActions(vm, 1)(it) }, Modifier.align(Alignment.BottomCenter))
    }
}
