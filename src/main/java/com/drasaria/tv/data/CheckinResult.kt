/*
 * Reports a check-in's outcome: whether the config changed, its version, revocation and an
 * optional command.
 */
package com.drasaria.tv.data

data class CheckinResult private constructor(
    val configChanged: Boolean,
    val configVersion: Int,
    val revoked: Boolean,
    val command: String?,
) {
    /**
     * Takes the same four values in a different order and forwards them to the private primary
     * constructor.
     */
    constructor(configVersion: Int, command: String?, configChanged: Boolean, revoked: Boolean) :
        this(configChanged, configVersion, revoked, command)
}
