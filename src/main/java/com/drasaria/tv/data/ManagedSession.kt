/*
 * Holds a session token and config version, plus optional labels and a secondary account.
 */
package com.drasaria.tv.data

data class ManagedSession(
    val token: String,
    val configVersion: Int,
    val primaryLabel: String?,
    val secondary: Account?,
    val secondaryLabel: String?,
)
