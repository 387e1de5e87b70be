/*
 * Wraps one of three suspend focus routines as a no-argument callback. Each call launches a new
 * coroutine in scope and returns at once. For classId 0 and 1, channels is a category list and vm
 * is a Section or an AppViewModel. Any other value swaps the roles, reading channels as the
 * AppViewModel and vm as a second FocusRequester.
 */
package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.focus.FocusRequester
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController.Section
import com.drasaria.tv.data.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches the list scroll and focus move of the VOD and live TV panes; [classId] picks which one. */
class ListFocusLauncher(
    private val scope: CoroutineScope,
    private val channels: Any?,
    private val state: LazyListState,
    private val focus: FocusRequester,
    private val vm: Any?,
    private val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                // The List<Category> cast is unchecked, so an element of another type only fails
                // once the routine reads it.
                val categories = channels as List<*>
                val section = vm as Section
                scope.launch { vodPaneBackToCategory(categories as List<Category>, state, focus, section) }
            }
            1 -> {
                val categories = channels as List<*>
                val model = vm as AppViewModel
                scope.launch { backToCategory(categories as List<Category>, state, focus, model) }
            }
            else -> {
                val requester = vm as FocusRequester
                val model = channels as AppViewModel
                scope.launch { focusPlayingChannel(model, state, focus, requester) }
            }
        }
    }
}
