/*
 * Describes an account's status, optional expiry time, and its connection limit and usage.
 */
package com.drasaria.tv.data

data class AccountInfo(
    val status: String,
    val expiresAt: Long?,
    val maxConnections: Int?,
    val activeConnections: Int?,
)
