/*
 * Runs the app once under Robolectric, outside the test suite, and reports its first screen. start
 * boots the server and installs AndroidKeyStoreStandIn, then asks the package manager for the one
 * launcher activity and builds it with the launcher intent. It lets the main looper run two
 * seconds of queued work. Finally it prints the visible text tree and draws the decor view into
 * target/screen.png.
 */
package com.example.coolchatnative

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command's host: Robolectric stands in for the device. It starts the stand-in server,
 * launches the manifest's launcher activity, prints what the screen shows and writes
 * target/screen.png. Run through the README's start command, not with the tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun start() {
        println("stand-in server: " + StandInServer.start())
        // Installed before any activity is created, so startup code finds it in place.
        stubs.AndroidKeyStoreStandIn.install()
        val app = RuntimeEnvironment.getApplication()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() throws if the manifest declares no launcher activity, or more than one.
        val component = app.packageManager.queryIntentActivities(launcher, 0).single().activityInfo
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(component.name) as Class<Activity>
        // setClassName makes the intent explicit while keeping its MAIN/LAUNCHER action and
        // category. setup() then takes the activity through create, start and resume until it is
        // visible.
        val activity = Robolectric.buildActivity(cls, launcher.setClassName(app, component.name)).setup().get()
        // Advances Robolectric's clock by two seconds, running everything posted with a delay up
        // to that point, without sleeping in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

        val root = activity.window.decorView
        println("screen: ${cls.simpleName}")
        describe(root)
        // With the w360dp-h640dp-xhdpi qualifiers (2 px per dp), the screen measures 720×1280 px.
        // A view with zero width or height would make createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screen.png")
        // PNG is lossless, so the quality value of 100 has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: ${png.absolutePath}")
    }

    private fun describe(view: View) {
        // Skips an invisible or gone view together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        // EditText and CompoundButton are both TextView subclasses, so they must be matched before
        // TextView. An empty EditText prints its hint instead of its text.
        when (view) {
            is EditText -> println("  [${view.text.ifEmpty { view.hint ?: "" }}]")
            is CompoundButton -> println("  ${if (view.isChecked) "[x]" else "[ ]"} ${view.text}")
            is TextView -> if (view.text.isNotBlank()) println("  ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) describe(view.getChildAt(i))
        }
    }
}
