package cc.join.join_cycling

import android.view.InputDevice
import android.view.MotionEvent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What the app's Compose screens show, as a user reads them: the texts of the attached compose views,
 * and a tap on a text. [watch] after the stand-in starts and before the app does. Robolectric draws nothing, so a view is laid out
 * before it is read.
 */
object ComposeTree {
    private val roots = CopyOnWriteArrayList<ViewRootForTest>()

    fun watch() {
        // Frames wait for the clock (pump) instead of coming at once: an endless animation (a spinner)
        // would otherwise keep an idle main looper busy for ever.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        JobRun.fresh()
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
        ShellScreens.pump(200)
    }

    /** Presses and releases a finger on what shows [text] (for fields that react to touches, not clicks). */
    fun touch(text: String) {
        val (root, node) = shown().flatMap { r -> r.measureAndLayoutForTest(); tree(r.semanticsOwner.rootSemanticsNode).map { r to it } }
            .last { (_, n) -> n.text() == text }
        val at = node.boundsInRoot.center
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            root.view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at.x, at.y, 0).also { it.source = InputDevice.SOURCE_TOUCHSCREEN })
            ShellScreens.pump(50)
        }
        ShellScreens.pump(200)
    }

    /** Scrolls the [nth] scrollable list of the topmost window (a dialog's pickers) to item [index]. */
    fun scroll(nth: Int, index: Int) {
        val root = shown().last().also { it.measureAndLayoutForTest() }
        tree(root.semanticsOwner.rootSemanticsNode).filter { it.config.getOrNull(SemanticsActions.ScrollToIndex) != null }[nth]
            .config[SemanticsActions.ScrollToIndex].action!!.invoke(index)
        ShellScreens.pump(300)
    }

    /** Flips the last switch (or checkbox) on screen. */
    fun toggle() {
        nodes().last { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ShellScreens.pump(200)
    }

    /** Types [value] into the text field that shows [text] (its label and value). */
    fun type(text: String, value: String) {
        nodes().last { it.text() == text && it.config.getOrNull(SemanticsActions.SetText) != null }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        ShellScreens.pump(200)
    }
}
