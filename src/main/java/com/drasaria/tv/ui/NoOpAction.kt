/*
 * Shared callback that does nothing when invoked, for slots needing an action.
 */
package com.drasaria.tv.ui

object NoOpAction : () -> Unit {
    override fun invoke() {}
}
