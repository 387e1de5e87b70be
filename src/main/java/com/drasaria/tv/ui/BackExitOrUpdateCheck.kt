package com.drasaria.tv.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableLongState
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.ToastMsg
import com.drasaria.tv.checkForUpdateNow

class BackExitOrUpdateCheck private constructor(
    private val classId: Int,
    private val model: AppViewModel,
    private val lastBack: MutableLongState?,
    private val flag: MutableState<Boolean>,
    private val result: MutableState<Any?>?,
) : Function0<Unit> {
    // Back press: a second press within two seconds requests the exit.
    constructor(model: AppViewModel, lastBack: MutableLongState, flag: MutableState<Boolean>) :
        this(0, model, lastBack, flag, null)

    // Manual update check: starts only when no check is running.
    constructor(model: AppViewModel, flag: MutableState<Boolean>, result: MutableState<Any?>) :
        this(1, model, null, flag, result)

    override fun invoke() {
        // classId records which constructor built this: 0 for back press, otherwise update check.
        when (classId) {
            0 -> {
                val now = System.currentTimeMillis()
                // A press within 2000 ms of the stored one sets flag; for example, presses at
                // 10000 and 11500 ms exit.
                if (now - lastBack!!.longValue < 2000) {
                    flag.value = true
                    return
                }
                // A first or late press only records its time and shows the hint.
                lastBack.longValue = now
                model.toast = ToastMsg("Press Back again to exit")
            }
            else -> {
                // flag blocks overlapping checks and is cleared in the callback, which also
                // publishes the result.
                if (!flag.value) {
                    flag.value = true
                    // Drops the previous result so it isn't shown while the new check runs.
                    result!!.value = null
                    model.checkForUpdateNow(LiveScreenCallback(flag, result as MutableState<String?>))
                }
            }
        }
    }
}
