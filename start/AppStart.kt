package com.drasaria.tv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.ArchiveStub
import stubs.DashboardStub
import stubs.PortalStub
import stubs.UpdateStub

/**
 * The start: Robolectric stands in for the TV. It starts the stand-in servers on loopback,
 * launches [MainActivity] on a 1920x1080 TV screen, takes the steps given in the system
 * property `steps` (separated by `|`: key names such as DPAD_DOWN, DPAD_CENTER, BACK, MENU or a
 * digit; `type:TEXT` types into the focused field; `ime:next` and `ime:done` press the
 * keyboard's Next and Done keys; `wait:MS` lets the app run) and writes a PNG
 * of the screen after each step to target/start/. Run it with ./start.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
class AppStart {
    @Test
    fun start() {
        PortalStub.start(); DashboardStub.start(); UpdateStub.start(); ArchiveStub.start()
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        run(1500)
        shoot(activity, File(out, "00-start.png"))
        val steps = System.getProperty("steps").orEmpty().split('|').filter { it.isNotBlank() }
        steps.forEachIndexed { i, step ->
            when {
                step.startsWith("wait:") -> run(step.removePrefix("wait:").toLong())
                step.startsWith("type:") || step.startsWith("ime:") -> {
                    val view = activity.window.decorView.findFocus()
                        ?: error("no focused field to type into")
                    val input = view.onCreateInputConnection(EditorInfo())!!
                    if (step.startsWith("type:")) input.commitText(step.removePrefix("type:"), 1)
                    else input.performEditorAction(if (step == "ime:done") EditorInfo.IME_ACTION_DONE else EditorInfo.IME_ACTION_NEXT)
                }
                else -> {
                    val code = KeyEvent.keyCodeFromString("KEYCODE_$step")
                    require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $step" }
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
                    activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
                }
            }
            run(400)
            shoot(activity, File(out, "%02d-%s.png".format(i + 1, step.replace(Regex("[^A-Za-z0-9_]"), "_").take(30))))
        }
        println("start: screenshots in ${out.absolutePath}")
    }

    /** Lets the app run for [ms] of real time: the main looper in small steps, the threads freely. */
    private fun run(ms: Long) {
        val end = System.nanoTime() + ms * 1_000_000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(2)
        }
    }

    private fun shoot(activity: MainActivity, file: File) {
        val v = activity.window.decorView
        val bmp = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bmp))
        file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
