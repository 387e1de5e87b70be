/*
 * Builds the easy theme's home as four equal-width tiles, each running an AppViewModelActions call
 * when pressed. EasyTile wraps FocusRow and gives both its focus listener and its graphics layer
 * block the same focused state.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.AppViewModelActions
import com.drasaria.tv.MenuItem

/** The easy theme's home: one large tile per main section, the first one focused. */
@Composable
fun EasyHome(vm: AppViewModel, modifier: Modifier = Modifier) {
    val firstTile = remember { FocusRequester() }
    // Keyed on Unit, this runs once when EasyHome enters composition, not on each recomposition.
    LaunchedEffect(Unit, block = EasyHomeFocusLambda(firstTile))
    Row(modifier.background(LocalThemeDef.current.colors.bg).padding(40.dp), Arrangement.spacedBy(24.dp), Alignment.CenterVertically) {
        // Only this tile carries firstTile; the numbers 4 to 7 select the action each tile runs.
        EasyTile(MenuItem.TV.label, KfIcons.tv, { AppViewModelActions(vm, 4)() }, Modifier.weight(1f).focusRequester(firstTile))
        EasyTile(MenuItem.MOVIES.label, KfIcons.movies, { AppViewModelActions(vm, 5)() }, Modifier.weight(1f))
        EasyTile(MenuItem.SHOWS.label, KfIcons.shows, { AppViewModelActions(vm, 6)() }, Modifier.weight(1f))
        EasyTile(MenuItem.SEARCH.label, KfIcons.search, { AppViewModelActions(vm, 7)() }, Modifier.weight(1f))
    }
}

/** A large tile with [icon] over [title] that grows a little while focused. */
@Suppress("UNCHECKED_CAST")
@Composable
fun EasyTile(title: String, icon: ImageVector, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The unchecked cast lets this Boolean state be passed on as MutableState<Any?>.
    val focused = remember { mutableStateOf(false) } as MutableState<Any?>
    // FocusRow keeps its own focus flag for its background and border; the tile's separate flag is
    // set through FocusReporter classId 0, which passes isFocused.
    FocusRow(
        onClick,
        modifier.onFocusChanged(FocusReporter(0, StateCallback(focused, 0))).graphicsLayer(StateCallback(focused, 4))
            .height(220.dp),
        contentPadding = PaddingValues(20.dp),
        horizontalArrangement = Arrangement.Center,
    ) {
        // FocusRow provides the content colour these default to, white while focused.
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(18.dp)) {
            Icon(icon, contentDescription = null, Modifier.size(64.dp))
            Text(title, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        }
    }
}
