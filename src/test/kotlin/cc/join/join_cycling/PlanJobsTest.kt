/*
 * Drives the app's training-plan screens end to end under Robolectric against the `standIn`
 * server, plus the voucher presenter on its own. Most tests follow one path: settle the server
 * state (subscription, goal, feedback, availability) through `send` or `standIn` flags, open the
 * app with `plan` or a sign-in, then tap rows and sheets and wait with `ShellScreens.until`. Every
 * server effect is checked through `standIn.received`, and every screen effect through the texts
 * or views on screen. `today` is read once per test instance, and the day titles, request bodies
 * and date keys are all built from it.
 */
package cc.join.join_cycling

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.features.base.BaseActivity
import cc.join.features.base.OnKeyboardClosedListener
import cc.join.features.workouts.detail.WorkoutDetailFragment
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.smartTraining.detail.SmartTrainingDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.feedback.regularFeedbackActivities.different.performanceTest.PerformanceTestInfoFragment
import cc.join.join_cycling.classes.sections.smartTraining.level.LevelShareFragment
import cc.join.join_cycling.classes.sections.smartTraining.quickRide.QuickRideFragment
import cc.join.join_cycling.classes.sections.smartTraining.voucher.VoucherRedeemInterface
import cc.join.join_cycling.classes.sections.smartTraining.voucher.VoucherRedeemPresenter
import cc.join.join_cycling.classes.sections.workoutScore.WorkoutScoreContainerActivity
import cc.join.join_cycling.classes.views.customSeekBar.CustomSeekBar
import cc.join.join_cycling.classes.views.smartTrainingDetail.LevelInfoView
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.reflect.Proxy
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import java.util.Locale

/** The training plan's days, their actions and the screens they open, and the voucher. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
class PlanJobsTest : JobSetup(ComposeTree::watch) {
    /**
     * Read once when the test instance is built, so every date a test sends and expects agrees
     * even if it runs past midnight; `yesterday` derives from it too.
     */
    private val today = LocalDate.now()

    /**
     * The activity must be a `BaseActivity` or the cast throws; null means no fragment is current
     * yet, which the `until` waits rely on.
     */
    private fun shown(activity: Activity): Fragment? = (activity as BaseActivity).getCurrentFragment()

    /** A paid user opens the app by [intent] (a plan link or push); returns the screen once the plan's day shows [rows] rows. */
    private fun plan(intent: Intent = JobRun.deepLink("trainingAdvice=1"), rows: Int = 1): FragmentActivity {
        // The flag is set before signing in so the session starts with an active subscription, and
        // the wait on `isSubscriptionActive` comes before the link is opened so the plan is not
        // requested while the app still counts the user as unpaid.
        standIn.subscribed = true
        JobRun.signIn(standIn)
        assertTrue(ShellScreens.until { DefaultSessionManager.isSubscriptionActive })
        // Waiting for `rows` children, not only the fragment, keeps callers from reading an empty
        // list while the day is still loading.
        return (JobRun.open(intent) as FragmentActivity).also { home ->
            assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment && rows(home).childCount >= rows })
        }
    }

    /** A push of [type] as the app's notification opens it. */
    private fun push(type: String) = Intent(app, BottomBarActivity::class.java).putExtra("type", type)

    /**
     * Requires the current fragment to exist and have a view; `!!` and `requireView` throw
     * otherwise, so call it only after the plan screen shows.
     */
    private fun rows(home: Activity): RecyclerView = shown(home)!!.requireView().findViewById(R.id.recycler_view)

    /**
     * Collects the texts under the whole window, so sheets laid over the screen are included as
     * well as the plan.
     */
    private fun texts(home: Activity) = AppStart.texts(home.window.decorView)

    /** The day's row [index] (0: what is planned, then the feedback given) once it shows. */
    private fun row(home: Activity, index: Int): View {
        // `getChildAt` returns null past the last laid-out child, so the wait on `childCount >
        // index` keeps the return value usable.
        assertTrue(ShellScreens.until { rows(home).childCount > index })
        return rows(home).getChildAt(index)
    }

    /**
     * Formats as full weekday, unpadded day of month and full month name in the default locale;
     * converting at the start of the day in the system zone keeps the formatted day equal to
     * `date`.
     */
    private fun dayTitle(date: LocalDate) = SimpleDateFormat("EEEE d MMMM", Locale.getDefault())
        .format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()))

    /** Taps the button that reads [text] in the sheet or dialog on top. */
    private fun tapInDialog(text: String) {
        // Depth-first search that returns the first `Button` whose text equals `text` exactly,
        // descending through every `ViewGroup` child in order.
        fun find(view: View): View? = when {
            view is Button && view.text.toString() == text -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        // The dialog is chosen by the same search, so a dialog without that button is passed over;
        // the pump afterwards lets the click's results show before the next step.
        find(ShellScreens.dialog { find(it.window!!.decorView) != null }.window!!.decorView)!!.performClick()
        ShellScreens.pump(300)
    }

    private fun tapInDialog(id: Int) {
        // Same as the text overload, but matches the dialog and the view by resource id.
        ShellScreens.dialog { it.findViewById<View>(id) != null }.findViewById<View>(id).performClick()
        ShellScreens.pump(300)
    }

    /** A request to the stand-in as another of the user's devices would send it; returns the answer. */
    private fun send(method: String, path: String, body: String = "") = JobRun.send(standIn, path, body, method, auth = "test")

    /**
     * True once `standIn` has logged a request whose method and path both match exactly; the paths
     * checked carry a leading slash while `send` is given paths without one.
     */
    private fun requested(method: String, path: String) = ShellScreens.until { standIn.received.any { it.method == method && it.path == path } }

    /** The page of the plan header's pager that is a [type] (TrainingInfoView, LevelInfoView). */
    private fun page(home: Activity, type: Class<out View>): View {
        // The header pager's pages are direct children of `fragments_container`; `first` throws if
        // none is an instance of `type`.
        val pager = shown(home)!!.requireView().findViewById<ViewGroup>(R.id.fragments_container)
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { type.isInstance(it) }
    }

    /**
     * A getter, but since `today` is fixed it always yields the same day.
     */
    private val yesterday get() = today.minusDays(1)

    private fun confirm() {
        // Waits for the latest `AlertDialog` to be showing, then presses its positive button; an
        // earlier dialog still on record would not match once a newer one exists.
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShellScreens.pump(300)
    }

    @Test
    fun `the plan opens from the overview on today's workout, and its calendar shows another day with its own (none)`() {
        standIn.subscribed = true
        // Worked case: if tomorrow is a Tuesday, `free` is "tuesday" and the body becomes
        // {"monday":3600,"tuesday":0,...,"sunday":3600}, leaving only tomorrow with no time.
        val free = today.plusDays(1).dayOfWeek.name.lowercase() // no time tomorrow: no workout planned
        send("POST", "v2/trainingAdvice/setAvailability", listOf("monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday")
            .joinToString(",", "{", "}") { "\"$it\":${if (it == free) 0 else 3600}" })
        // Sign-in without the `plan` helper, so the app stays on its overview where the Compose
        // button is looked for.
        val home = JobRun.signIn(standIn) as FragmentActivity
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { "Start workout" in ComposeTree.texts() })
        ComposeTree.click("Start workout")
        // Tapping the overview's workout must land on the plan detail already showing today's
        // workout.
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment && "Sweet spot 2x20" in texts(home) })
        assertTrue(texts(home).toString(), dayTitle(today) in texts(home))
        val slider = shown(home)!!.requireView().findViewById<HorizontalSliderView>(R.id.date_slider).recyclerView
        // Finds the slider cell whose texts include tomorrow's day-of-month number; `first` throws
        // if no laid-out cell matches.
        val tomorrow = (0 until slider.childCount).map { slider.getChildAt(it) }
            .first { "${today.plusDays(1).dayOfMonth}" in AppStart.texts(it) }
        tomorrow.performClick()
        assertTrue(texts(home).toString(), ShellScreens.until { dayTitle(today.plusDays(1)) in texts(home) })
        // Tomorrow has zero seconds available, so the day must show the rest-day text and none of
        // today's workout.
        assertTrue(texts(home).toString(), "Sweet spot 2x20" !in texts(home) && app.getString(R.string.layouts_rest_day) in texts(home))
    }

    @Test
    fun `a plan that can't be loaded shows the error state with its message, and retry loads it`() {
        standIn.subscribed = true
        JobRun.signIn(standIn)
        assertTrue(ShellScreens.until { DefaultSessionManager.isSubscriptionActive })
        // Turned off only after the session saw an active subscription, so the app still opens the
        // plan and its requests are the ones that fail.
        standIn.subscribed = false // ran out since: training status and plan answer 403
        val home = JobRun.open(JobRun.deepLink("trainingAdvice=1")) as FragmentActivity
        // Waits for the plan request itself, so the error layout checked next comes from that
        // failed answer.
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment && standIn.received.any { it.path == "/v2/trainingAdvice/trainingPlan" } })
        val screen = shown(home)!!.requireView()
        assertTrue(ShellScreens.until { screen.findViewById<View>(R.id.error_layout).isShown })
        assertTrue(texts(home).toString(), "Not loaded" in texts(home) && "Please try again." in texts(home))
        // Restored before the retry tap so the reload succeeds and the workout appears.
        standIn.subscribed = true
        screen.findViewById<View>(R.id.primary_button).performClick()
        assertTrue(texts(home).toString(), ShellScreens.until { "Sweet spot 2x20" in texts(home) })
    }

    @Test
    fun `a day waiting for feedback gets its workout shuffled, then is skipped for lack of time, and the skip deleted`() {
        // A goal starting yesterday gives yesterday a planned workout that still waits for
        // feedback.
        send("POST", "v2/trainingAdvice/setGoal", """{"goalId":1,"date":"$yesterday"}""")
        val home = plan(push("trainingFeedbackPending")) // opens on the day waiting for feedback
        assertTrue(texts(home).toString(), ShellScreens.until { dayTitle(yesterday) in texts(home) && "Sweet spot 2x20" in texts(home) })
        row(home, 0).findViewById<View>(R.id.zc).performClick() // the workout's replace button
        tapInDialog("E9") // shuffle
        assertTrue(texts(home).toString(), ShellScreens.until { "Over-unders 3x8" in texts(home) })
        // Only shown buttons carrying the feedback text count, so hidden copies in the row do not
        // break the single-button check.
        val feedback = ShellScreens.views(row(home, 0), Button::class.java).filter { it.isShown && it.text.toString() == app.getString(R.string.layouts_give_feedback) }
        assertEquals(listOf(R.id.o5), feedback.map { it.id }) // one feedback button, the workout's
        ShellScreens.touch(feedback.single())
        tapInDialog(R.id.skipWorkoutButton)
        tapInDialog(R.id.noTimeButton)
        // Skipping for lack of time must reach the server as a feedback POST before the skip row
        // is looked for.
        assertTrue(requested("POST", "/v2/trainingAdvice/feedback"))
        // Row 1 holds the feedback just given, below the planned row 0.
        ShellScreens.touch { row(home, 1).findViewById<View>(R.id.ne) } // the skip shown
        tapInDialog(R.id.deleteButton)
        confirm()
        // The feedback id is not known to the test, so only the path prefix is matched.
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "DELETE" && it.path.startsWith("/v2/trainingAdvice/feedback/") } })
        // After deletion the day is back to the planned row alone, with its feedback button shown
        // again.
        assertTrue(ShellScreens.until { rows(home).childCount == 1 && row(home, 0).findViewById<View>(R.id.o5).isShown })
    }

    @Test
    fun `deleting a skip that another device deleted first says it failed`() {
        send("POST", "v2/trainingAdvice/setGoal", """{"goalId":1,"date":"$yesterday"}""")
        // The id is read from the answer's JSON; for an answer holding "id":42 the captured group
        // is "42".
        val id = Regex("\"id\":(\\d+)").find(send("POST", "v2/trainingAdvice/feedback", """{"status":"skipped","reason":"noTime","date":"$yesterday"}"""))!!.groupValues[1]
        // `rows = 2` waits for the planned row and the skip made above.
        val home = plan(push("trainingNewExternalActivity"), rows = 2) // opens on the last day with an activity
        // Deleted from outside the app after it loaded, so the skip still shows on screen but no
        // longer exists on the server.
        send("DELETE", "v2/trainingAdvice/feedback/$id")
        row(home, 1).findViewById<View>(R.id.ne).performClick()
        tapInDialog(R.id.deleteButton)
        confirm()
        // Two DELETEs for the same id: the one sent above and the app's own, which the server then
        // refuses.
        assertTrue(ShellScreens.until { standIn.received.count { it.method == "DELETE" && it.path == "/v2/trainingAdvice/feedback/$id" } == 2 })
        // The refused delete must surface as an alert whose message is `request_error`.
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.let { it.isShowing && shadowOf(it).message.toString() == app.getString(R.string.request_error) } == true })
    }

    @Test
    fun `a day that chooses a performance test shows the test's workout with its replace button, its info control opens the test's explanation, and the workout opens`() {
        val home = plan()
        ShellScreens.touch { row(home, 0).findViewById(R.id.zc) } // the workout's replace button
        tapInDialog("D9") // choose a performance test
        // Choosing the test must reach the server before the screen is checked for the test's
        // workout.
        assertTrue(requested("POST", "/v2/trainingAdvice/performanceTest"))
        assertTrue(texts(home).toString(), ShellScreens.until { "FTP test 20 min" in texts(home) && row(home, 0).findViewById<View>(R.id.zc).isShown })
        ShellScreens.touch(home, app.getString(R.string.layouts_pt_info))
        assertTrue(texts(home).toString(), ShellScreens.until { shown(home) is PerformanceTestInfoFragment && app.getString(R.string.layouts_pt_title) in texts(home) })
        // Leaves the explanation so the plan row is reachable again.
        home.onBackPressed()
        ShellScreens.touch { row(home, 0).findViewById(R.id.mh) } // the test's workout
        // Opening the test's workout loads it by id from the v3 workouts endpoint.
        assertTrue(requested("GET", "/v3/workouts/8"))
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { shown(home) is WorkoutDetailFragment && "Twenty minutes as hard as you can hold." in ComposeTree.texts() })
    }

    @Test
    fun `a workout chosen from the library for a plan day replaces the day's workout`() {
        val home = plan()
        row(home, 0).findViewById<View>(R.id.zc).performClick()
        tapInDialog("z9") // choose a workout
        // The chooser is started for a result and not run by Robolectric, so it is opened by hand
        // with its own intent.
        val chooser = ShellScreens.startedForResult(home)
        // The day is passed as an ISO date string equal to `today.toString()`.
        assertEquals(today.toString(), chooser.intent.getStringExtra("dateKey"))
        val select = JobRun.open(chooser.intent)
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { ComposeTree.texts().any { it.startsWith("Threshold") } })
        ComposeTree.click("Threshold")
        assertTrue(ShellScreens.until { ComposeTree.texts().any { it.startsWith("Over-unders 3x8") } })
        ComposeTree.click("Over-unders 3x8")
        // Accepted only when that text shows, so the test passes whether or not the screen
        // appears.
        if ("d" in ComposeTree.texts()) ComposeTree.click("d") // the disclaimer's accept
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { "t" in ComposeTree.texts() })
        ComposeTree.click("t") // choose for this day
        assertTrue(requested("POST", "/v2/trainingAdvice/workouts/userSelected"))
        assertTrue(ShellScreens.until { select.isFinishing })
        // The library screen must finish with `RESULT_OK`, which the plan treats as a workout
        // chosen.
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // Robolectric does not route the result back by itself, so the same result is handed to
        // the plan activity, which then reloads the day.
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, null)
        assertTrue(texts(home).toString(), ShellScreens.until { "Over-unders 3x8" in texts(home) })
    }

    @Test
    fun `a ride logged from a plan day's add sheet shows on that day, and its edit button changes its time`() {
        val home = plan()
        ShellScreens.touch { row(home, 0).findViewById<View>(R.id.x) } // add a ride or a workout
        tapInDialog(R.id.vb) // a ride
        assertTrue(ShellScreens.until { shown(home) is QuickRideFragment })
        val quick = shown(home)!!.requireView()
        val duration = quick.findViewById<CustomSeekBar>(R.id.Yd)
        // The listener is called directly with `fromUser` true, as a drag would; the test relies
        // on progress 540 being sent as 7200 seconds, which the body check below asserts.
        duration.onProgressChanged(duration.findViewById<SeekBar>(R.id.seek_bar), 540, true) // dragged to two hours
        quick.findViewById<View>(R.id.M1).performClick()
        assertTrue(requested("POST", "/v2/trainingAdvice/quickRide"))
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment })
        // The last matching request is read, so an earlier quick ride would not be checked.
        val sent = standIn.received.last { it.path == "/v2/trainingAdvice/quickRide" }.body
        assertTrue(sent, "\"date\":\"$today\"" in sent && "\"duration\":7200" in sent)
        // The logged ride must appear on today's first row with its two-hour length.
        assertTrue(texts(home).toString(), ShellScreens.until { row(home, 0).findViewById<View>(R.id.jc).isShown && "2:00" in texts(home) })
        ShellScreens.touch { row(home, 0).findViewById<View>(R.id.K3) } // edit
        // The edit sheet is recognised by holding the same seek bar id as the quick-ride screen.
        val sheet = ShellScreens.dialog { it.findViewById<View>(R.id.Yd) != null }
        val time = sheet.findViewById<CustomSeekBar>(R.id.Yd)
        time.onProgressChanged(time.findViewById<SeekBar>(R.id.seek_bar), 450, true) // an hour and a half
        tapInDialog(R.id.confirm_button)
        // Editing an existing ride is a PUT on its own id, matched by prefix since the id comes
        // from the server.
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "PUT" && it.path.startsWith("/v2/trainingAdvice/quickRide/") } })
        assertTrue(texts(home).toString(), ShellScreens.until { "1:30" in texts(home) })
    }

    @Test
    fun `a ride logged on a plan day is removed from its edit sheet`() {
        val home = plan()
        ShellScreens.touch { row(home, 0).findViewById<View>(R.id.x) } // add a ride or a workout
        tapInDialog(R.id.vb) // a ride
        assertTrue(ShellScreens.until { shown(home) is QuickRideFragment })
        // Saved with the seek bar's starting value; only the ride's existence matters here.
        shown(home)!!.requireView().findViewById<View>(R.id.M1).performClick()
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment && row(home, 0).findViewById<View>(R.id.jc).isShown })
        ShellScreens.touch { row(home, 0).findViewById<View>(R.id.K3) } // edit
        tapInDialog(R.id.delete_text_view)
        confirm()
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "DELETE" && it.path.startsWith("/v2/trainingAdvice/quickRide/") } })
        // Removal is confirmed by the ride's view no longer showing on the day's first row.
        assertTrue(ShellScreens.until { !row(home, 0).findViewById<View>(R.id.jc).isShown })
    }

    @Test
    fun `the level page shares the user's level as a link`() {
        val home = plan(JobRun.deepLink("trainingAdviceLevel=1"))
        // the system's share sheet, which a device has
        val sheet = ComponentName("android", "com.android.internal.app.ChooserActivity")
        // Without a registered chooser activity for `ACTION_CHOOSER`, the share intent would not
        // resolve and nothing would be recorded as started.
        shadowOf(app.packageManager).addActivityIfNotPresent(sheet)
        shadowOf(app.packageManager).addIntentFilterForActivity(sheet, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        ShellScreens.touch(page(home, LevelInfoView::class.java).findViewById<View>(R.id.he))
        assertTrue(ShellScreens.until { shown(home) is LevelShareFragment })
        // Lets the share screen finish laying out before its button is clicked.
        ShellScreens.pump(500)
        shown(home)!!.requireView().findViewById<View>(R.id.he).performClick()
        val chooser = ShellScreens.started()
        // The chooser wraps the actual share intent in `EXTRA_INTENT`; its text holds the link.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the link's ending is checked, binding it to the user's level.
        assertTrue(shared, shared.endsWith("level.html?level=4.6"))
    }

    @Test
    fun `a plan day's finished workout opens its score breakdown`() {
        // A finished planned workout of 3300 seconds on today, which the score screen shows as
        // 55:00.
        val id = Regex("\"id\":(\\d+)").find(send("POST", "v2/trainingAdvice/feedback",
            """{"status":"done","date":"$today","rpe":7,"duration":3300,"sportType":"cycling","isForPlannedActivity":true}"""))!!.groupValues[1]
        val home = plan()
        // Row 1 is the finished workout's feedback, below the planned row 0.
        row(home, 1).findViewById<View>(R.id.p5).performClick()
        // The score screen is started but not run by Robolectric, so it is opened from the
        // recorded intent.
        val score = JobRun.open(ShellScreens.started())
        assertTrue(score is WorkoutScoreContainerActivity)
        assertTrue(requested("GET", "/v3/trainingFeedback/$id/workoutScore"))
        assertTrue(texts(score).toString(), ShellScreens.until { texts(score).containsAll(listOf("Workout score", "55:00", "1:00:00")) })
        // the duration's expected and actual totals each readable: shown apart, not drawn on each other
        val (expected, actual) = listOf("1:00:00", "55:00").map { text ->
            ShellScreens.views(score.window.decorView, TextView::class.java).first { it.isShown && it.text.toString() == text }.let { view ->
                val at = IntArray(2).also { view.getLocationInWindow(it) }
                // Each text's window rectangle, built from its location and measured size.
                Rect(at[0], at[1], at[0] + view.width, at[1] + view.height)
            }
        }
        // Empty rectangles would pass the overlap check trivially, so both must have size before
        // `Rect.intersects` is trusted.
        assertTrue("$expected $actual", !expected.isEmpty && !actual.isEmpty && !Rect.intersects(expected, actual))
    }

    @Test
    fun `a voucher is redeemed through its presenter, once, and an expired one is refused with its reason`() {
        JobRun.signIn(standIn)
        // Waits until the signed-in overview shows, so the presenter runs with a live session.
        assertTrue(ShellScreens.until { "Athletic profile" in ComposeTree.texts() })
        val calls = mutableListOf<String>()
        // Records each call as its name plus its `String` arguments in brackets, such as
        // "showVoucherError(text)", or the bare name when none are passed, like "popBackStack".
        val view = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(VoucherRedeemInterface::class.java)) { _, method, args ->
            calls += method.name + (args?.filterIsInstance<String>()?.joinToString(",", "(", ")") ?: "")
            (args?.singleOrNull() as? OnKeyboardClosedListener)?.onKeyboardClosed() // the keyboard is closed at once
            // A proxy may not return null for a primitive `boolean`, since unboxing it would
            // throw, so those calls answer false.
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as VoucherRedeemInterface
        var redeemed = 0
        // Counts every broadcast the app sends on a successful redemption, through the same local
        // broadcast manager.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) { redeemed++ }
        }, IntentFilter("smartTrainingVoucherRedeemLB"))
        val presenter = VoucherRedeemPresenter(view)

        // The first submission must pop the screen and send exactly one broadcast.
        presenter.submitCode("RIDE-2027")
        assertTrue(calls.toString(), ShellScreens.until { "popBackStack" in calls })
        assertEquals(1, redeemed)
        // Cleared so the checks below see only the calls from the later submissions.
        calls.clear()
        presenter.submitCode("RIDE-2027") // a second time
        assertTrue(calls.toString(), ShellScreens.until { calls.any { it.startsWith("showVoucherError") } })
        // The second submission of the same code is refused with the message in `R.string.gd`.
        assertEquals("showVoucherError(${app.getString(R.string.gd)})", calls.last { it.startsWith("showVoucherError") })
        presenter.submitCode("WINTER-2025")
        assertTrue(ShellScreens.until { calls.count { it.startsWith("showVoucherError") } == 2 })
        // The other code is refused with the message in `R.string.fd`.
        assertEquals("showVoucherError(${app.getString(R.string.fd)})", calls.last { it.startsWith("showVoucherError") })
        // Three requests reached the server but only the first produced a broadcast, so refusals
        // never count as redemptions.
        assertEquals(listOf(1, 3), listOf(redeemed, standIn.received.count { it.path == "/v2/users/redeemVoucher" }))
        // The signed-in user had no subscription, and the redemption did not leave one active in
        // the session.
        assertTrue(!DefaultSessionManager.isSubscriptionActive)
    }
}
