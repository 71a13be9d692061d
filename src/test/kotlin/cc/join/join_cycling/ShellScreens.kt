package cc.join.join_cycling

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreCellType
import cc.join.join_cycling.classes.sections.settings.moreMenu.MoreMenuFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * What a user of the shell, account and settings screens sees and does: the texts of the views and
 * of the Compose screens (laid out as a frame would), a tap on a Compose text or icon, the fragments
 * shown, and time passing on the main looper's clock. [fresh] after the stand-in starts, before the app's first screen.
 */
object ShellScreens {
    private val roots = CopyOnWriteArrayList<ViewRootForTest>()

    /** Starts the app as a fresh process would (JobRun.fresh); then watches the Compose screens. */
    fun fresh() {
        JobRun.fresh()
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    private fun nodes(): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow && it.view.isShown }
        .onEach { it.measureAndLayoutForTest() }
        .flatMap { tree(it.semanticsOwner.unmergedRootSemanticsNode) }

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    private fun SemanticsNode.clickable() = config.getOrNull(SemanticsActions.OnClick) != null

    /** The texts of the activity's views and of every Compose screen shown. */
    fun texts(activity: Activity): List<String> = AppStart.texts(activity.window.decorView) + nodes().map { it.text() }.filter { it.isNotBlank() }

    /** Whether a Compose text [text] shows with room of its own (one laid out to no height is not seen). */
    fun sees(text: String) = nodes().any { it.text() == text && it.size.width > 0 && it.size.height > 0 }

    /** Taps the Compose clickable that shows [text] or holds it. */
    fun tap(text: String) {
        val node = nodes().last { it.clickable() && tree(it).any { n -> n.text() == text } }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        pump(100)
    }

    /** The Compose switch in the row titled [title], the list scrolled to it; null if none is shown. */
    private fun switchBeside(title: String): SemanticsNode? {
        repeat(10) {
            for (root in roots.filter { it.view.isAttachedToWindow && it.view.isShown }) {
                root.measureAndLayoutForTest()
                val all = tree(root.semanticsOwner.unmergedRootSemanticsNode)
                val label = all.firstOrNull { it.text() == title } ?: continue
                all.filter { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
                    .minByOrNull { abs(it.boundsInRoot.center.y - label.boundsInRoot.center.y) }?.let { return it }
            }
            nodes().firstOrNull { it.config.getOrNull(SemanticsActions.ScrollBy) != null }?.let {
                it.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 300f)
                pump(100)
            } ?: return null
        }
        return null
    }

    /** Whether the Compose switch in the row titled [title] is on; null if there is none. */
    fun switchOn(title: String): Boolean? = switchBeside(title)?.config?.getOrNull(SemanticsProperties.ToggleableState)?.let { it == ToggleableState.On }

    /** Flips the Compose switch in the row titled [title]. */
    fun toggle(title: String) {
        switchBeside(title)!!.config[SemanticsActions.OnClick].action!!.invoke()
        pump(200)
    }

    /** Taps the first Compose clickable that shows no text at all (an icon button); the last one with [last]. */
    fun tapIcon(last: Boolean = false) {
        val node = nodes().filter { it.clickable() && tree(it).all { n -> n.text().isEmpty() } }.let { if (last) it.last() else it.first() }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        pump(100)
    }

    /** Clicks the view that shows [text] (or the row that holds it) on the activity's screen. */
    fun click(activity: Activity, text: String) {
        var view: View? = find(activity.window.decorView, text) ?: error("no \"$text\" in ${AppStart.texts(activity.window.decorView)}")
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        pump(300)
    }

    /** Taps the view that shows [text] on the activity's screen as a finger does ([touch]). */
    fun touch(activity: Activity, text: String) =
        touch(find(activity.window.decorView, text) ?: error("no \"$text\" in ${AppStart.texts(activity.window.decorView)}"))

    /**
     * Taps [view] as a finger does: a touch down and up at its centre, sent to its window, so that it reaches the
     * view only where the view shows on screen with a size (not beside, under or outside what holds it). A frame
     * passes first, as a user taps what the screen has laid out, and the tap waits until the view holds still on
     * it: shown in its window, laid out, in no list that is scrolling (a scrolling list takes a touch as a stop).
     */
    fun touch(view: View) = touch { view }

    /** Taps the view that [find] gives when the screen holds still, as [touch] does (a list may rebind its rows). */
    fun touch(find: () -> View) {
        pump(300)
        fun scrolling(view: View): Boolean =
            (view as? RecyclerView)?.let { it.scrollState != RecyclerView.SCROLL_STATE_IDLE } == true || (view.parent as? View)?.let(::scrolling) == true
        check(until { find().let { it.isShown && it.isAttachedToWindow && !it.isLayoutRequested && !scrolling(it) } }) { "${find()} is not still on screen" }
        val view = find()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
            view.rootView.dispatchTouchEvent(event)
            event.recycle()
        }
        pump(300)
    }

    /** Every view of [type] in the tree under [view]. */
    fun <T : View> views(view: View, type: Class<T>): List<T> = when {
        type.isInstance(view) -> listOf(type.cast(view)!!)
        view is ViewGroup -> (0 until view.childCount).flatMap { views(view.getChildAt(it), type) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when {
        !view.isShown -> null
        view is TextView && view.text?.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    /** A signed-in user's More menu, opened from the overview's settings icon (of [screen] if given); returns the screen. */
    fun moreMenu(standIn: BackendStandIn, screen: Activity = JobRun.signIn(standIn)): Activity {
        check(until { "Athletic profile" in texts(screen) })
        tapIcon()
        check(until { fragments(screen).any { it is MoreMenuFragment } })
        return screen
    }

    /** Clicks the More menu's [row]. */
    fun row(screen: Activity, row: MoreCellType) {
        screen.findViewById<RecyclerView>(R.id.b9).scrollToPosition(row.ordinal)
        pump(200)
        click(screen, screen.getString(row.titleRes))
    }

    /** The fragments shown, parents before children. */
    fun fragments(activity: Activity): List<Fragment> = shown((activity as FragmentActivity).supportFragmentManager)

    private fun shown(manager: FragmentManager): List<Fragment> =
        manager.fragments.filter { it.isVisible }.flatMap { listOf(it) + shown(it.childFragmentManager) }

    /**
     * Starts [intent]'s screen (the launcher's by default; null: only the screens the app starts) and
     * each screen the app starts in turn while [seconds] pass, or until a screen of type [until]
     * opened; returns them all, first to last.
     */
    fun open(intent: Intent? = launcher(), seconds: Int = 3, until: Class<out Activity>? = null): List<Activity> {
        val context = RuntimeEnvironment.getApplication()
        var next = intent ?: shadowOf(context).nextStartedActivity
        val opened = mutableListOf<Activity>()
        val end = System.currentTimeMillis() + seconds * 1000L
        while (next != null || System.currentTimeMillis() < end && opened.none { until?.isInstance(it) == true }) {
            if (next != null) opened += build(next).setup().get()
            pump(40)
            next = shadowOf(context).nextStartedActivity
        }
        return opened
    }

    private val controllers = WeakHashMap<Activity, ActivityController<Activity>>()

    /** [intent]'s screen, not yet created, its controller kept for [open]'s screens. */
    @Suppress("UNCHECKED_CAST")
    private fun build(intent: Intent) = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).also { controllers[it.get()] = it }

    /**
     * Opens [intent] over the app's screens [task] (opened by [open], first to last; the first its root) as the system
     * does by the launch mode the manifest gives its activity, which Robolectric keeps no task for. An instance in the
     * task that is singleTask, or that a CLEAR_TOP intent names, comes back to the top and takes it in onNewIntent (so
     * does a singleTop one on top), the screens above it closed (one it started for a result closes with no result).
     * The root's own intent again (the launcher's icon) starts nothing: the top screen comes back. Otherwise a new
     * instance goes over the task, not its root; one that finishes in onCreate is destroyed unstarted, and what it
     * starts is opened over the task in turn, or else the top screen comes back. Returns the screens opened.
     */
    fun open(task: List<Activity>, intent: Intent): List<Activity> {
        val mode = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val live = task.filter { !it.isFinishing }
        val same = live.lastOrNull { it.componentName == intent.component }
        if (same != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 ||
                same == live.last() && (mode == ActivityInfo.LAUNCH_SINGLE_TOP || (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0))) {
            val forResult = generateSequence { shadowOf(same).nextStartedActivityForResult?.intent }.toList()
            stopped(same, shown = same == live.last()) // as it was under the screens above it, or only paused on top
            for (above in live.drop(live.indexOf(same) + 1).asReversed()) {
                above.finish()
                stopped(above).destroy()
                if (forResult.any { it.filterEquals(above.intent) }) shadowOf(same).receiveResult(above.intent, Activity.RESULT_CANCELED, null)
            }
            controllers.getValue(same).newIntent(intent).restart().resume()
        } else if (live.firstOrNull()?.intent?.filterEquals(intent) == true) {
            stopped(live.last()).restart().resume()
        } else {
            val made = build(intent)
            shadowOf(made.get()).setIsTaskRoot(live.isEmpty())
            if (!made.create().get().isFinishing) return listOf(made.start().postCreate(null).resume().visible().topActivityResumed(true).get()) + open(null)
            made.destroy()
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return open(task, it) }
            stopped(live.last()).restart().resume()
        }
        return open(null)
    }

    /** [screen]'s controller (opened by [open]), the screen stopped, or only paused if [shown] (Robolectric leaves a
     * covered screen resumed). */
    private fun stopped(screen: Activity, shown: Boolean = false) = controllers.getValue(screen).apply {
        val state = (screen as ComponentActivity).lifecycle.currentState
        if (state == Lifecycle.State.RESUMED) pause()
        if (state.isAtLeast(Lifecycle.State.STARTED) && !shown) stop()
    }

    /** The device's home button: each of [task]'s screens paused and stopped, as the system leaves them. */
    fun home(task: List<Activity>) = task.forEach { stopped(it) }

    fun launcher(): Intent = RuntimeEnvironment.getApplication().let { it.packageManager.getLaunchIntentForPackage(it.packageName)!! }

    /** Lets [millis] pass on the main looper's clock, and as much real time for the app's other threads. */
    fun pump(millis: Long = 200) {
        repeat((millis / 20).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The screen the app starts next, once it is started (the app may start it a moment after the tap). */
    fun started(): Intent {
        var intent: Intent? = null
        check(until { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }) { "no screen started" }
        return intent!!
    }

    /** The screen [activity] starts next for a result, once it is started. */
    fun startedForResult(activity: Activity): ShadowActivity.IntentForResult {
        var started: ShadowActivity.IntentForResult? = null
        check(until { shadowOf(activity).nextStartedActivityForResult?.also { started = it } != null }) { "no screen started for a result" }
        return started!!
    }

    /** The dialog or sheet shown last of those that [has] holds of, once it shows (the app may show it a moment after the tap). */
    fun dialog(has: (Dialog) -> Boolean): Dialog {
        val showing = { ShadowDialog.getShownDialogs().filter { it.isShowing } }
        check(until { showing().any(has) }) { "no such dialog shows; showing: ${showing().map { it.javaClass.simpleName }}" }
        return showing().last(has)
    }

    /** Pumps until [done] holds; false after [seconds]. */
    fun until(seconds: Int = 30, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            pump(40)
            if (done()) return true
        }
        return false
    }
}
