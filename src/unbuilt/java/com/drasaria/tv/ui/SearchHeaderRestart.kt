/*
 * Re-runs the header with a captured title and count when invoked with a ComposerImpl as the first
 * argument; the second argument is ignored.
 */
package com.drasaria.tv.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl
import coil.util._Bitmaps

/** Recomposes the search header with the captured arguments. */
class SearchHeaderRestart(i: Int, i1: Int, s: String) : Function2<Any?, Any?, Any?> {
    /**
     * Constructor order differs from these fields: the first parameter is the count, the second
     * the changed flags and the third the title.
     */
    val title: String = s
    val count: Int = i
    val changed: Int = i1

    override fun invoke(composer: Any?, changedArg: Any?): Any? {
        val composerImpl = composer as ComposerImpl
        val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(changed or 1)
        _Bitmaps.SearchHeader(title, count, composerImpl, updateChangedFlags)
        return Unit
    }
}
