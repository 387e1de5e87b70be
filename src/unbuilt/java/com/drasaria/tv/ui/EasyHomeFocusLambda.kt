package com.drasaria.tv.ui

import androidx.compose.ui.focus.FocusRequester

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

// Effect body that moves focus to the first tile.
class EasyHomeFocusLambda(val firstTile: FocusRequester, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    override fun invokeSuspend(result: Any?): Any? {
        // A failed resume is rethrown here, before any focus change.
        result.throwOnFailure()
        firstTile.safeFocus()
        return Unit
    }
    /**
     * Each launch gets a fresh instance sharing only firstTile.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> { return EasyHomeFocusLambda(firstTile, completion as Continuation<Any?>) }
    /**
     * The body never suspends, so it runs to completion within this call.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any?  { val receiver = (create(scope, completion) as EasyHomeFocusLambda);receiver.invokeSuspend( Unit);return Unit }
}
