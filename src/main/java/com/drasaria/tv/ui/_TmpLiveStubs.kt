package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController
import com.drasaria.tv.data.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// TEMPORARY (not committed): stands in for the live helper's ListFocusLauncher and PlayerStatusLine.
class ListFocusLauncher(val scope: CoroutineScope, val channels: Any?, val state: LazyListState, val focus: FocusRequester, val vm: Any?, val classId: Int) : () -> Unit {
    override fun invoke() { scope.launch { vodPaneBackToCategory(channels as List<Category>, state, focus, vm as VodController.Section) } }
}
@Composable fun PlayerStatusLine(vm: AppViewModel, hasError: Boolean, retrying: Boolean, modifier: Modifier = Modifier) { Text(if (hasError) "error" else "ok", modifier) }
