package cc.join.join_cycling

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File

/**
 * The start command (README): the backend stand-in on this machine, then the app from the manifest's
 * launcher, as a user starts it; follows the screens it opens, saves the last as target/first-screen.png
 * and prints the texts it shows. Not a test (run by name: -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON) // the application starts after the stand-in, as it reads its URL settings on start
class AppStart {
    @Test
    fun start() {
        val screen = JobRun.standIn().use { startFromLauncher() }
        val file = File("target/first-screen.png")
        file.outputStream().use { screenshot(screen).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen: ${screen.javaClass.name}, screenshot ${file.absolutePath}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    companion object {
        /** Launches the manifest's launcher activity and each activity it starts in turn; returns the last. */
        fun startFromLauncher(): Activity = JobRun.open(ShellScreens.launcher())

        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun screenshot(activity: Activity): Bitmap {
            val root = activity.window.decorView
            return Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
        }
    }
}
