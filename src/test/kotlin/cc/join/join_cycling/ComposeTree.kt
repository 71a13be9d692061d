package cc.join.join_cycling

import android.os.Looper
import android.view.InputDevice
import android.view.MotionEvent
import android.view.Choreographer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.ContinuationInterceptor

/**
 * What the app's Compose screens show, as a user reads them: the texts of the attached compose views,
 * and a tap on a text. [watch] after the stand-in starts and before the app does. Robolectric draws nothing, so a view is laid out
 * before it is read.
 */
object ComposeTree {
    private val roots = CopyOnWriteArrayList<ViewRootForTest>()

    fun watch() {
        // Each test starts a new app in the same class loader: objects of an earlier test's app must go.
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        // The looper's clock starts again at each test; frames must not wait for an earlier test's last one.
        // (and a frame that an earlier test left scheduled is gone with its looper's queue).
        Choreographer::class.java.getDeclaredField("mLastFrameTimeNanos").apply { isAccessible = true }.setLong(Choreographer.getInstance(), 0)
        Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }.setBoolean(Choreographer.getInstance(), false)
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch").forEach {
            AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(ui, false)
        }
        // Frames wait for the clock (pump) instead of coming at once: an endless animation (a spinner)
        // would otherwise keep an idle main looper busy for ever.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        RuntimeEnvironment.getApplication()
        DefaultSessionManager.clearSession()
        DefaultBadgeStatusManager.clearBadges()
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    private fun shown() = roots.filter { it.view.isAttachedToWindow && it.view.isShown }

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    private fun nodes() = shown().onEach { it.measureAndLayoutForTest() }.flatMap { tree(it.semanticsOwner.rootSemanticsNode) }

    private fun SemanticsNode.text() = (config.getOrNull(SemanticsProperties.Text).orEmpty() +
        listOfNotNull(config.getOrNull(SemanticsProperties.EditableText))).joinToString(" ") { it.text }

    fun texts(): List<String> = nodes().map { it.text() }.filter { it.isNotBlank() }

    /** Taps the clickable that shows [text] (the last one on screen). */
    fun click(text: String) {
        nodes().last { (it.text() == text || it.text().startsWith("$text ")) && it.config.getOrNull(SemanticsActions.OnClick) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        pump(200)
    }

    /** Presses and releases a finger on what shows [text] (for fields that react to touches, not clicks). */
    fun touch(text: String) {
        val (root, node) = shown().flatMap { r -> r.measureAndLayoutForTest(); tree(r.semanticsOwner.rootSemanticsNode).map { r to it } }
            .last { (_, n) -> n.text() == text }
        val at = node.boundsInRoot.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            root.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
            pump(50)
        }
        pump(200)
    }

    /** Scrolls the [nth] scrollable list of the topmost window (a dialog's pickers) to item [index]. */
    fun scroll(nth: Int, index: Int) {
        val root = shown().last().also { it.measureAndLayoutForTest() }
        tree(root.semanticsOwner.rootSemanticsNode).filter { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }[nth]
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        pump(300)
    }

    /** Flips the last switch (or checkbox) on screen. */
    fun toggle() {
        nodes().last { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        pump(200)
    }

    /** Types [value] into the text field that shows [text] (its label and value). */
    fun type(text: String, value: String) {
        nodes().last { it.text() == text && it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        pump(200)
    }

    /** Lets [millis] pass on the main looper's clock, and as much real time for the app's other threads. */
    fun pump(millis: Long = 200) = repeat((millis / 20).toInt().coerceAtLeast(1)) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }

    /** Pumps until [done] holds; false after [seconds]. */
    fun until(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            pump(40)
            if (done()) return true
        }
        return false
    }
}
