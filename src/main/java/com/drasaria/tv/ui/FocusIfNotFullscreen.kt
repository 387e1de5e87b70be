/*
 * Moves focus to the playing channel only outside fullscreen mode.
 */
package com.drasaria.tv.ui

import com.drasaria.tv.AppViewModel

fun focusIfNotFullscreen(vm: AppViewModel, focusPlayingChannel: () -> Unit) {
    if (!vm.fullscreen) focusPlayingChannel()
}
