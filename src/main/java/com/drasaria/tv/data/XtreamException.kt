/*
 * An exception that carries a message and an integer code, which defaults to 0.
 */
package com.drasaria.tv.data

open class XtreamException(message: String, val code: Int = 0) : Exception(message)
