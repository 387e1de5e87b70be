package com.drasaria.tv

/** An in-app toast. Identity is generated so two identical messages still both show. */
data class ToastMsg(val text: String, val id: Long = System.nanoTime())
