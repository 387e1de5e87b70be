/*
 * Maps an integer selector to one of the view model's no-argument UI actions, so one class can
 * serve as many distinct callbacks. Each call reads and writes the shared AppViewModel state
 * directly. Branches that only act return Unit, while selector 0 returns the client and selector 2
 * returns the channel list to show. Slower work, such as saving settings or finishing the splash,
 * is launched on viewModelScope, so invoke returns before that work completes.
 */
package com.drasaria.tv

import androidx.lifecycle.viewModelScope
import com.drasaria.tv.data.Channel
import com.drasaria.tv.ui.ThemeId
import com.drasaria.tv.ui.ThemeState
import kotlinx.coroutines.launch

/** No-argument actions of [AppViewModel], selected by [classId]. */
class AppViewModelActions(private val model: AppViewModel, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Any selector above 28 falls to the else branch, which acts as a backspace for the
        // sign-in code.
        return when (classId) {
            0 -> model.client
            1 -> {
                model.fullscreen = false
                model.playing = null
                model.playerError = null
            }
            2 -> run {
                // Without a loaded lineup the list is empty. For the favorites pseudo-category,
                // ids missing from the lineup are dropped and the rest are sorted by name, so
                // favorites [b, x, a] with x unknown yield [a, b].
                val lineup = model.lineup ?: return@run emptyList<Channel>()
                if (model.selectedCategoryId == "__favorites__") {
                    model.favorites.mapNotNull { lineup.byId[it] }.sortedBy {
                        it.name
                    }
                } else {
                    lineup.byCategory[model.selectedCategoryId] ?: emptyList()
                }
            }
            3 -> {
                // Leave the splash: apply the stored theme and show the first screen.
                if (model.screen == Screen.SPLASH) {
                    ThemeState.set(model.themeId)
                    model.screen = model.afterSplash
                    // Resuming into Live TV: refresh a missing or day-old lineup and start the
                    // remembered channel.
                    if (model.screen == Screen.LIVE) {
                        val cached = model.lineup
                        // 86400000 ms is 24 hours, so a lineup fetched 25 hours ago is refreshed
                        // without force, and one fetched 2 hours ago is kept.
                        if (cached == null || System.currentTimeMillis() - cached.fetchedAt > 86400000L) {
                            model.refreshLineup(false)
                        }
                        model.resumeChannel?.let { model.play(it); model.fullscreen = true }
                        model.resumeChannel = null // replayed only once
                    }
                    model.viewModelScope.launch {
                        model.finishSplashUpdateCheck()
                    }
                }
                Unit
            }
            // Selectors 4 to 7 open the matching top menu entry.
            4 -> model.openMenu(MenuItem.TV)
            5 -> model.openMenu(MenuItem.MOVIES)
            6 -> model.openMenu(MenuItem.SHOWS)
            7 -> model.openMenu(MenuItem.SEARCH)
            8 -> { model.vod.ask = null }
            9 -> {
                // Ignore category focus changes for a short while after leaving fullscreen.
                model.ignoreCategoryFocusUntil =
                    System.currentTimeMillis() + 700
                // Cancelling the pending category job stops a focus change queued just before the
                // exit from being applied.
                model.categoryJob?.cancel()
                model.fullscreen = false
            }
            10 -> {
                model.refreshLineup(true)
                model.refreshGuideIfOld(true)
                Unit
            }
            11 -> model.signOut(true)
            12 -> {
                // The theme falls back to the server default or DRASARIA. While the splash is
                // showing, the theme is only stored, because leaving the splash applies themeId.
                model.hasThemeOverride = false
                model.viewModelScope.launch { useDashboardDefaultTheme(model) }
                val theme = model.serverDefaultTheme ?: ThemeId.DRASARIA
                model.themeId = theme
                if (model.screen != Screen.SPLASH) ThemeState.set(theme)
                Unit
            }
            13 -> model.vod.closeSeries()
            14 -> {
                // Each toggle flips the in-memory flag at once and saves the new value in the
                // background, so the UI does not wait on storage.
                val next = !model.retroCrtEdge
                model.retroCrtEdge = next
                model.viewModelScope.launch { updateRetroCrtEdge(model, next) }
                Unit
            }
            15 -> {
                val next = !model.retroScanlines
                model.retroScanlines = next
                model.viewModelScope.launch { updateRetroScanlines(model, next) }
                Unit
            }
            16 -> {
                val next = !model.retroStaticSnap
                model.retroStaticSnap = next
                model.viewModelScope.launch { updateRetroStaticSnap(model, next) }
                Unit
            }
            17 -> {
                val next = !model.retroTv.showEverything
                model.retroTv.showEverything = next
                model.retroTv.scope.launch {
                    // Retuning runs under the tune lock so it cannot overlap another tune. It
                    // calls goLive when boundAvailable holds, and otherwise stops at the trigger.
                    model.retroTv.withTuneLock {
                        if (model.retroTv.boundAvailable) model.retroTv.goLive()
                        else model.retroTv.stopAtTrigger()
                    }
                }
                model.viewModelScope.launch { updateRetroShowEverything(model, next) }
                Unit
            }
            18 -> { model.easyHomeDismissed = false }
            19 -> { model.vod.ask = null }
            20 -> model.refreshLineup(true)
            21 -> model.vod.stop()
            22 -> { model.refreshLineup(true); model.refreshGuideIfOld(true); Unit }
            23 -> {
                model.retroTv.fullscreen = false
                model.retroTv.player.stop()
                model.retroTv.player.clearMediaItems()
            }
            24 -> {
                model.loginError = null
                model.loginStep = LoginStep.FORM
            }
            25 -> { model.loginStep = LoginStep.CHOOSE }
            26, 27 -> model.signIn()
            28 -> { model.loginStep = LoginStep.CHOOSE }
            else -> {
                // Removes the last code digit; on an empty code nothing changes.
                if (model.codeDigits.isNotEmpty())
                    model.codeDigits = model.codeDigits.dropLast(1)
                Unit
            }
        }
    }
}
