package com.dalnolix

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.splash.SplashDialog
import com.dalnolix.testing.StubServerTest
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The start command (not a test; the README runs it with `-Dtest=StartApp`): starts the backend
 * stand-in, launches the manifest's launcher activity as a first start, agrees to the privacy
 * dialog as a user would, lets the splash run out, then prints the texts on screen and saves a
 * screenshot (start-screen.png in the build directory, drawn by Robolectric's native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : StubServerTest() {

    private fun texts(v: View?): List<String> = when {
        v == null || v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString().trim()).filter { it.isNotEmpty() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(title: String, v: View?) = println("== $title\n" + texts(v).joinToString(" | "))

    private fun showing(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("== backend stand-in at ${server.baseUrl}")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("== launcher activity: ${launch.component!!.className} (application ${app.javaClass.name})")
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity: Activity = Robolectric.buildActivity(launcher, launch).setup().get()

        show("privacy dialog (first start)", showing()?.window?.decorView)
        showing()!!.findViewById<View>(R.id.dialog_private_agreement_positive_button).performClick()
        val splash = ShadowDialog.getShownDialogs().filterIsInstance<SplashDialog>().single()
        while (splash.isShowing) {
            show("splash", splash.window?.decorView)
            idleFor(1000)
        }
        // the main screen: its menu, the home tab's content, the pop-up ads that follow the splash
        waitFor { texts(activity.findViewById(R.id.activity_main_bottom_bar)).isNotEmpty() }
        waitFor { server.lastRequest("youhui/flash_sale_lists") != null }
        idleFor(2000)
        show("main screen: bottom bar", activity.findViewById(R.id.activity_main_bottom_bar))
        show("main screen: content", activity.findViewById(R.id.activity_main_content))
        showing()?.let { show("dialog on top: ${it.javaClass.simpleName}", it.window?.decorView) }
        println("== requests: " + server.requests.map { it.path.substringAfter("/api/v2/") }.distinct().joinToString(", "))

        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // next to the build's test classes: target/start-screen.png
        val testClasses = File(javaClass.classLoader.getResource("robolectric.properties")!!.toURI()).parentFile
        val file = File(testClasses.parentFile, "start-screen.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot ${bitmap.width}x${bitmap.height}: $file")
    }
}
