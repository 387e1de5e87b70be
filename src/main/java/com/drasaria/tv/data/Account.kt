/*
 * Holds the portal address and credentials that identify one playlist account.
 */
package com.drasaria.tv.data

data class Account(val portal: String, val username: String, val password: String)
