/*
 * If vm.codeUnreachable is set, waits 80 ms, then calls safeFocus on retryFocus.
 */
package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

import com.drasaria.tv.AppViewModel

import kotlinx.coroutines.delay

suspend fun retryCodeFocusWhenUnreachable(
    vm: AppViewModel,
    retryFocus: FocusRequester,
) {
    if (vm.codeUnreachable) { delay(80); retryFocus.safeFocus() }
}
