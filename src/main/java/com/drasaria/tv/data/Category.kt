package com.drasaria.tv.data

/** A live, movie or series category of a portal; [id] keeps the portal's text form. */
data class Category(val id: String, val name: String)
