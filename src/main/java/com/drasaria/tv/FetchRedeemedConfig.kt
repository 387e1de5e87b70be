/*
 * Redeems an activation code with the device model and OS release, then fetches the managed config
 * using the returned token.
 */
package com.drasaria.tv

import android.os.Build
import com.drasaria.tv.data.ManagedConfig
import com.drasaria.tv.data.ManagementApi

internal suspend fun fetchRedeemedConfig(code: String): Pair<String, ManagedConfig> {
    val model = Build.MODEL
    val os = Build.VERSION.RELEASE
    val token = ManagementApi.redeem(code, model, os)
    return token to ManagementApi.fetchConfig(token)
}
