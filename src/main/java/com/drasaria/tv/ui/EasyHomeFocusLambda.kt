package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.CoroutineScope

// Effect body that moves focus to the first tile.
class EasyHomeFocusLambda(val firstTile: FocusRequester) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        firstTile.safeFocus()
    }
}
