package com.drasaria.tv.ui

import androidx.compose.foundation.lazy.grid.LazyGridInterval
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent
import androidx.compose.foundation.lazy.grid.`LazyGridState$Companion$Saver$1`
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.datastore.core.`SimpleActor$1`
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.VodController

/** Adds the items of a section as one interval of a lazy vertical grid. */
class VodScreensKtExternalSyntheticLambda16(
    val section: VodController.Section,
    val controller: VodController,
    val model: AppViewModel,
    val firstRequester: FocusRequester,
    val secondRequester: FocusRequester,
    val callback: Function0<*>
) : Function1<Any?, Any?> {

    /**
     * section.items is read at each invocation, so the interval reflects the section's items at
     * that moment.
     */
    override fun invoke(receiver: Any?): Any? {
        val content = receiver as LazyGridIntervalContent
        val items = section.items
        val keySelector = LiveScreenKtExternalSyntheticLambda66(5)
        val size = items.size
        val key = `SimpleActor$1`(keySelector, 18, items)
        val contentType = VodScreensKtPosterGridItemsIndexed3(0, items)
        val itemContent = VodScreensKtPosterGridItemsIndexed4(items, section, controller, model, firstRequester, secondRequester, callback)
        val impl = ComposableLambdaImpl(1229287273, itemContent, true)
        val span = `LazyGridState$Companion$Saver$1`.`INSTANCE$1`
        val interval = LazyGridInterval(key, span, contentType, impl)
        // The count comes from the same list the key, content type and item lambdas use, so every
        // index they receive falls inside it.
        content.intervals.addInterval(size, interval)
        return Unit
    }
}
