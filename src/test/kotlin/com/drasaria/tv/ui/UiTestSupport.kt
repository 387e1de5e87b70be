package com.drasaria.tv.ui

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.drasaria.tv.AppViewModel
import com.drasaria.tv.MainActivity
import com.drasaria.tv.Screen
import com.drasaria.tv.await
import com.drasaria.tv.data.Account
import com.drasaria.tv.data.Prefs
import com.drasaria.tv.settle
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import stubs.PortalStub

/** Starts the app signed in to the portal stand-in and waits for live TV. */
fun launchSignedIn(prefs: Prefs): Pair<ActivityController<MainActivity>, AppViewModel> {
    PortalStub.start()
    runBlocking { prefs.saveAccount(Account(PortalStub.baseUrl, "demo", "demo123")) }
    val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val vm = ViewModelProvider(controller.get())[AppViewModel::class.java]
    await(30) { vm.screen != Screen.SPLASH }
    return controller to vm
}

/** Presses and releases [code] once what is shown has settled, then lets the app run for a moment. */
fun MainActivity.press(code: Int) {
    settle()
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
    dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    settle()
}

/**
 * Moves focus into the shown content from above, as the first press of Down does on a device
 * (Robolectric's key dispatch skips that step of the view root).
 */
fun MainActivity.enterContent() {
    settle()
    (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0).requestFocus(View.FOCUS_DOWN)
}

