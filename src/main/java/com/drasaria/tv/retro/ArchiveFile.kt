/*
 * Holds one file entry's name, format text and whole-second length.
 */
package com.drasaria.tv.retro

data class ArchiveFile(val name: String, val format: String, val lengthSeconds: Int)
