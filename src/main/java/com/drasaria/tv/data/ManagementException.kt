package com.drasaria.tv.data

/** Failed dashboard call, carrying the server's error message when it sent one. */
open class ManagementException(message: String, val code: Int = 0) : Exception(message)
