/*
 * Walks a user through the training-plan screens against the backend standIn, with
 * ComposeTree.watch as the per-test setup in place of ShellScreens.fresh. The helpers build on one
 * another. user signs in and registers a receiver that records each plan-creation broadcast in
 * planCreated, and home waits for the overview's key actions. congratulations sets a goal thirteen
 * weeks back on the backend before signing in, so the overview starts the congratulations screen
 * for a result. goalDetail and fillGoal pick and fill a goal, wizard takes the
 * CreateSmartTrainingContainerActivity that a screen started for its result, and createPlan steps
 * through it. Tests then check the screens reached and the POST bodies the backend received, read
 * through sent.
 */
package cc.join.join_cycling

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import cc.join.features.base.BaseActivity
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilityFragment
import cc.join.join_cycling.classes.sections.smartTraining.congratulations.SmartTrainingCongratulationsContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.create.CreateSmartTrainingContainerActivity
import cc.join.join_cycling.classes.sections.smartTraining.detail.phases.PhaseView
import cc.join.join_cycling.classes.sections.smartTraining.detail.phases.SmartTrainingPhasesOverviewFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.detail.GoalDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.level.LevelAccuracyExplanationFragment
import cc.join.join_cycling.classes.views.customSeekBar.CustomSeekBar
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView
import cc.join.features.paywall.soft.SoftPaywallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Plan phases, explanation pages, the plan-creation wizard, goals, reverse plan, availability, congratulations. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w900dp-h2000dp") // wide: the overview's row of key actions shows its last one
class PlanCreationJobsTest : JobSetup(ComposeTree::watch) {
    /**
     * Filled by the receiver that user registers, with one entry per broadcast, so listOf(true)
     * means exactly one plan creation that reported success. JUnit makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private val planCreated = mutableListOf<Boolean>()

    /** A signed-in user (with [paid], one whose subscription the app knows active) on the Training tab. */
    private fun user(paid: Boolean): FragmentActivity {
        // Set before sign-in, so the account signs in as paid or unpaid.
        standIn.subscribed = paid
        // Granted before sign-in, so the goal catalogue finds it already held.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION) // asked by the goal catalogue
        val home = JobRun.signIn(standIn) as FragmentActivity
        // Registered after signIn, because signIn resets the app-wide LocalBroadcastManager
        // instance; a receiver registered before it would be lost with the old instance.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // A missing extra counts as false, so a broadcast without the key still shows in
            // planCreated.
            override fun onReceive(context: Context?, intent: Intent) { planCreated += intent.getBooleanExtra("trainingCreatedKey", false) }
        }, IntentFilter("standardPlanCreationFinishedLB"))
        // A paid user is returned only after the session holds the subscription, so the tests that
        // need paid screens don't race it.
        if (paid) assertTrue(ShellScreens.until { DefaultSessionManager.isSubscriptionActive })
        return home
    }

    /** The overview of a signed-in user, with its key actions. */
    private fun home(paid: Boolean = false): FragmentActivity = user(paid).also {
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { "Availability" in ComposeTree.texts() })
    }

    /**
     * The cast holds only for screens built on BaseActivity; any other activity throws here.
     */
    private fun shown(activity: Activity): Fragment? = (activity as BaseActivity).getCurrentFragment()

    private fun texts(activity: Activity) = AppStart.texts(activity.window.decorView)

    /** The overview's key action [keyAction] opens the soft paywall on it, whose button [action] opens its screen. */
    private fun keyAction(keyAction: String, action: String): FragmentActivity {
        ComposeTree.click(keyAction)
        // JobRun.open follows the started intent through any chain of activities it starts and
        // returns the last one.
        val paywall = JobRun.open(ShellScreens.started()) as FragmentActivity
        assertTrue(ShellScreens.until { action in ComposeTree.texts() })
        ComposeTree.click(action)
        ShellScreens.pump(500)
        return paywall
    }

    /** Answers the dialog shown last with its positive button. */
    private fun confirm() {
        // Waits for an AlertDialog that is showing, because the latest dialog may be of another
        // kind or already closed.
        assertTrue(ShellScreens.until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShellScreens.pump(300)
    }

    /**
     * The body of the newest POST to path, or null if there is none; when a flow posts twice, the
     * later body is the one checked.
     */
    private fun sent(path: String) = standIn.received.lastOrNull { it.method == "POST" && it.path == path }?.body

    /** The goal catalogue on [screen]: its category "Get fitter", then its goal "Ride stronger". */
    private fun goalDetail(screen: Activity) {
        assertTrue(ShellScreens.until { "Get fitter" in texts(screen) })
        ShellScreens.click(screen, "Get fitter")
        ShellScreens.click(screen, "Ride stronger")
        // Done only once the goal detail fragment is the current one.
        assertTrue(ShellScreens.until { shown(screen) is GoalDetailFragment })
    }

    /** Picks the goal's day [date] and types its distance and elevation; the confirm button then takes it. */
    private fun fillGoal(screen: Activity, date: LocalDate) {
        val detail = shown(screen)!!.requireView()
        // The click on D2's field opens the date picker that the next step finds.
        detail.findViewById<MaterialEditText>(R.id.D2).editText.performClick()
        (ShellScreens.dialog { it is DatePickerDialog } as DatePickerDialog).run {
            // DatePicker months count from zero, so monthValue (1 to 12) is lowered by one: March
            // is set as month 2.
            updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // a type-1 goal asks for its day, distance and elevation
        assertEquals(listOf(true, false, true, true), listOf(R.id.D2, R.id.Y9, R.id.o3, R.id.Q3).map { detail.findViewById<View>(it).isShown })
        // 100 and 800 are typed in miles and feet under the test's US locale. The setGoal body
        // carries them as distance 160 (160.9 km cut down) and elevation 243 (243.8 m cut down).
        detail.findViewById<MaterialEditText>(R.id.o3).editText.setText("100")
        detail.findViewById<MaterialEditText>(R.id.Q3).editText.setText("800")
        ShellScreens.pump(300)
        // The confirm button must be enabled once the day, distance and elevation are filled.
        assertTrue(detail.findViewById<View>(R.id.M1).isEnabled)
        detail.findViewById<View>(R.id.M1).performClick()
        ShellScreens.pump(300)
    }

    /** The plan-creation screens [creation] opens on: the athletic profile, saved with a new threshold power, then the week as it is. */
    private fun createPlan(creation: Activity) {
        // The profile step is ready once that text shows; typing 260 over it gives the save a
        // changed value to send.
        assertTrue(ShellScreens.until { "B 250" in ComposeTree.texts() })
        ComposeTree.type("B 250", "260")
        ComposeTree.click("R") // the creation flow's next button
        // Seven TimeSeekBarView rows, one per weekday, mean the week has loaded.
        assertTrue(ShellScreens.until { shown(creation) is AvailabilityFragment && ShellScreens.views(creation.window.decorView, TimeSeekBarView::class.java).size == 7 })
        // D0 saves the week as it stands, and the wizard then finishes.
        creation.findViewById<View>(R.id.D0).performClick()
        assertTrue(ShellScreens.until { creation.isFinishing })
    }

    /**
     * The wizard [screen] started for its result, once started; opened alone. The overview below may have
     * started more screens of its own (a later check of the ended plan opens the congratulations again).
     */
    private fun wizard(screen: Activity): Pair<ShadowActivity.IntentForResult, Activity> {
        var started: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult removes each intent it returns, and generateSequence stops
        // at the first null. Each poll therefore drains the queue up to the wizard's intent and
        // skips the other screens the overview started meanwhile.
        assertTrue(ShellScreens.until { generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .firstOrNull { it.intent.component!!.className == CreateSmartTrainingContainerActivity::class.java.name }?.also { started = it } != null })
        // Built alone rather than by JobRun.open, which would follow any activity the wizard
        // starts in turn.
        return started!! to Robolectric.buildActivity(CreateSmartTrainingContainerActivity::class.java, started!!.intent).setup().get()
    }

    /** The overview of a paid user whose plan (set 13 weeks ago) is over opens the congratulations screen. */
    private fun congratulations(): Activity {
        // Sent with auth test before signing in, so the plan the overview loads was set 13 weeks
        // ago.
        JobRun.send(standIn, "v2/trainingAdvice/setGoal", """{"goalId":1,"date":"${LocalDate.now().minusWeeks(13)}"}""", auth = "test")
        val home = user(paid = true)
        // peek first, so the started intent stays queued for the next line to take.
        assertTrue(ShellScreens.until { shadowOf(home).peekNextStartedActivityForResult() != null })
        val started = shadowOf(home).nextStartedActivityForResult
        assertEquals(SmartTrainingCongratulationsContainerActivity::class.java.name, started.intent.component!!.className)
        assertEquals(12200, started.requestCode)
        return JobRun.open(started.intent).also { assertTrue(ShellScreens.until { "Your goal" in texts(it) }) }
    }

    @Test
    fun `the plan phases open from the plan's check-plan button and show the goal's weeks`() {
        home(paid = true)
        // The deep link trainingAdvice=1 opens the plan screen directly.
        val plan = JobRun.open(JobRun.deepLink("trainingAdvice=1"))
        assertTrue(ShellScreens.until { "Plan phases" in texts(plan) })
        ShellScreens.click(plan, "Plan phases")
        assertTrue(ShellScreens.until { shown(plan) is SmartTrainingPhasesOverviewFragment && "This is your current phase." in texts(plan) })
        // The expected count comes from the backend's own phases answer, sent with GET and an
        // empty body, so the test follows the seed data instead of a fixed number.
        val phases = org.json.JSONObject(JobRun.send(standIn, "v2/trainingAdvice/currentPlanPhases", "", "GET", auth = "test")).getJSONArray("phases").length()
        assertEquals(phases, ShellScreens.views(plan.window.decorView, PhaseView::class.java).size)
    }

    @Test
    fun `the plan header's pages, fitted in the header, open the pace, plan, level and accuracy explanations`() {
        home(paid = true)
        val plan = JobRun.open(JobRun.deepLink("trainingAdvice=1"))
        assertTrue(ShellScreens.until { "Training paces" in texts(plan) })
        // Each check moves the header's pager to page, touches button, waits for shows, and then
        // goes back, so the next check starts from the plan again.
        fun opens(button: String, page: Int, shows: (Fragment?) -> Boolean) {
            // false jumps straight to the page without the smooth-scroll animation.
            plan.findViewById<ViewPager>(R.id.fragments_container).setCurrentItem(page, false) // swiped to
            ShellScreens.pump(500)
            ShellScreens.touch(plan, button)
            assertTrue("$button: ${texts(plan)}", ShellScreens.until { shows(shown(plan)) })
            plan.onBackPressed()
            ShellScreens.pump(500)
        }
        // Pages 0 and 1 each hold two of the four buttons.
        opens("Training paces", 0) { "Each zone has its own pace." in texts(plan) }
        opens("Check your plan", 0) { it is SmartTrainingPhasesOverviewFragment }
        opens("How your level is calculated", 1) { "How we calculate your level" in texts(plan) }
        opens("Level accuracy", 1) { it is LevelAccuracyExplanationFragment }
    }

    @Test
    fun `from the congratulations a new goal's plan is made by the wizard, athletic profile then availability`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Choose another goal")
        goalDetail(congratulations)
        fillGoal(congratulations, LocalDate.now().plusWeeks(10))
        val (started, wizard) = wizard(congratulations)
        assertEquals(CreateSmartTrainingContainerActivity::class.java.name, started.intent.component!!.className)
        createPlan(wizard)
        // Exactly one creation broadcast, and it reports the plan created.
        assertEquals(listOf(true), planCreated)
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        // The wizard's availability step posted the week.
        assertTrue(sent("/v2/trainingAdvice/setAvailability") != null)
        // back on the goal: it is set once the user confirms
        shadowOf(congratulations).receiveResult(started.intent, Activity.RESULT_OK, null)
        ShellScreens.pump(300)
        confirm()
        // The goal is sent only after the confirm dialog; 160 is the 100 miles typed in fillGoal,
        // in km.
        assertTrue(ShellScreens.until { sent("/v2/trainingAdvice/setGoal")?.contains("\"distance\":160,") == true })
    }

    @Test
    fun `the wizard, recreated on its way (a turned screen), still finishes the goal's plan`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Choose another goal")
        goalDetail(congratulations)
        fillGoal(congratulations, LocalDate.now().plusWeeks(10))
        val intent = wizard(congratulations).first.intent
        // Carries the wizard's saved state from the destroyed instance to the recreated one.
        val state = Bundle()
        // The first instance runs until its profile step shows. It is then torn down in lifecycle
        // order with its state saved, as a rotation does.
        Robolectric.buildActivity(CreateSmartTrainingContainerActivity::class.java, intent).setup().also {
            assertTrue(ShellScreens.until { "B 250" in ComposeTree.texts() })
        }.pause().stop().saveInstanceState(state).destroy()
        // Recreated from the same intent and the saved state, going through the full restore
        // lifecycle before it is used.
        val wizard = Robolectric.buildActivity(CreateSmartTrainingContainerActivity::class.java, intent)
            .create(state).start().restoreInstanceState(state).postCreate(state).resume().visible().get()
        createPlan(wizard)
        // Still exactly one creation broadcast, so the destroyed instance must not have sent one.
        assertEquals(listOf(true), planCreated)
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
    }

    @Test
    fun `the wizard's availability with no day kept opens on an empty week`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Choose another goal")
        goalDetail(congratulations)
        fillGoal(congratulations, LocalDate.now().plusWeeks(10))
        val wizard = wizard(congratulations).second
        assertTrue(ShellScreens.until { "B 250" in ComposeTree.texts() })
        // Empties the week on the backend with a PUT of {} while the wizard waits on its first
        // step, so the availability step loads no days.
        JobRun.send(standIn, "v2/trainingAdvice/availability", "{}", "PUT", "test")
        ComposeTree.click("R")
        // f4 is the fragment's empty-state view.
        assertTrue(ShellScreens.until { (shown(wizard) as? AvailabilityFragment)?.view?.findViewById<View>(R.id.f4)?.isShown == true }) // its empty state
        // No day rows are shown alongside the empty state.
        assertEquals(0, ShellScreens.views(wizard.window.decorView, TimeSeekBarView::class.java).size)
    }

    @Test
    fun `a goal chosen from the catalogue of the choose-plan key action is set with its day, distance and elevation`() {
        home(paid = true)
        // keyAction returns the soft paywall, and the goal catalogue opens inside it.
        val paywall = keyAction("Training plan", "Choose")
        goalDetail(paywall)
        val day = LocalDate.now().plusWeeks(8)
        fillGoal(paywall, day)
        confirm()
        // After confirming, the paywall goes back to its SoftPaywallFragment once setGoal has gone
        // out.
        assertTrue(ShellScreens.until { sent("/v2/trainingAdvice/setGoal") != null && shown(paywall) is SoftPaywallFragment })
        val goal = sent("/v2/trainingAdvice/setGoal")!!
        // typed in miles and feet (a US locale), sent in km and m
        assertTrue(goal, listOf("\"goalId\":1", "\"date\":\"$day\"", "\"distance\":160,", "\"elevation\":243").all { it in goal })
    }

    @Test
    fun `an event goal's plan is made in reverse, its distance, the wizard, then the event is set as the goal`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Choose another goal")
        assertTrue(ShellScreens.until { "Lakeside 100" in texts(congratulations) })
        ShellScreens.click(congratulations, "Lakeside 100")
        assertTrue(ShellScreens.until { congratulations.findViewById<View>(R.id.confirm_button)?.isShown == true })
        // Confirming the event starts the wizard for a result.
        congratulations.findViewById<View>(R.id.confirm_button).performClick()
        val (started, wizard) = wizard(congratulations)
        assertTrue(ShellScreens.until { wizard.findViewById<View>(R.id.Z1)?.isShown == true }) // the event's distance
        wizard.findViewById<View>(R.id.Z1).performClick()
        createPlan(wizard)
        // Passes on whatever result the wizard set, rather than a fixed RESULT_OK.
        shadowOf(congratulations).receiveResult(started.intent, shadowOf(wizard).resultCode, null)
        ShellScreens.pump(300)
        confirm()
        // An event goal is sent by its eventGoalId, 11 here.
        assertTrue(ShellScreens.until { sent("/v2/trainingAdvice/setGoal")?.contains("\"eventGoalId\":11") == true })
    }

    @Test
    fun `a country picked in the goal catalogue's event filter shows in it`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Choose another goal")
        assertTrue(ShellScreens.until { "Lakeside 100" in texts(congratulations) })
        ShellScreens.click(congratulations, "s8") // the events
        assertTrue(ShellScreens.until { "f2" in texts(congratulations) })
        // Finds the text view whose text is f2; its parent holds the country filter's card.
        val filter = ShellScreens.views(congratulations.window.decorView, TextView::class.java).first { it.text.toString() == "f2" } // any country
        (filter.parent as View).findViewById<View>(R.id.a2).performClick() // the country filter's card
        // The country's label is read from the app's own strings, so the check follows the test's
        // locale.
        val country = app.getString(R.string.countryDescriptionNL)
        // The picker sheet is the dialog that lists that country.
        val sheet = ShellScreens.dialog { country in AppStart.texts(it.window!!.decorView) }
        ShellScreens.views(sheet.window!!.decorView, Button::class.java).first { it.text.toString() == country }.performClick()
        // The chosen country's name shows in the catalogue afterwards.
        assertTrue(texts(congratulations).toString(), ShellScreens.until { country in texts(congratulations) })
    }

    /** The availability key action's week, with each day's bar. */
    private fun week(): Pair<FragmentActivity, Map<String, TimeSeekBarView>> {
        home()
        val paywall = keyAction("Availability", "Set")
        assertTrue(ShellScreens.until { ShellScreens.views(paywall.window.decorView, TimeSeekBarView::class.java).size == 7 })
        // Keyed by each row's first text, a weekday name such as MONDAY, which the tests look up.
        return paywall to ShellScreens.views(paywall.window.decorView, TimeSeekBarView::class.java).associateBy { AppStart.texts(it).first() }
    }

    /** Drags [day]'s bar to [quarters] of an hour. */
    private fun drag(day: TimeSeekBarView, quarters: Int) {
        // Each day row holds one CustomSeekBar, which wraps one SeekBar.
        val bar = ShellScreens.views(day, CustomSeekBar::class.java).single()
        val seekBar = ShellScreens.views(bar, SeekBar::class.java).single()
        // Progress counts quarters of an hour: 8 is 2 hours, which the saved body shows as 7200
        // seconds.
        seekBar.progress = quarters
        // Setting progress in code reports it as not coming from the user, so the wrapper's
        // onProgressChanged is called with fromUser true, as a drag would call it.
        bar.onProgressChanged(seekBar, quarters, true)
    }

    @Test
    fun `the availability key action saves a changed day`() {
        val (paywall, days) = week()
        drag(days.getValue("MONDAY"), 8) // 2 hours
        paywall.findViewById<View>(R.id.D0).performClick()
        assertTrue(ShellScreens.until { shown(paywall) is SoftPaywallFragment })
        val saved = standIn.received.last { it.path == "/v2/trainingAdvice/setAvailability" }
        // The first save is sent with withCheck=true.
        assertEquals("withCheck=true", saved.query)
        // Monday is now 7200 s (8 quarters), while Tuesday's 3600 and Sunday's 7200 stay as they
        // were.
        assertTrue(saved.body, listOf("\"monday\":7200", "\"tuesday\":3600", "\"sunday\":7200").all { it in saved.body })
    }

    @Test
    fun `a week below the goal's weekly minimum is refused and saved only once the user confirms it`() {
        val (paywall, days) = week()
        days.filterKeys { it != "SUNDAY" }.values.forEach { drag(it, 0) } // 2 hours a week left, 3 needed
        paywall.findViewById<View>(R.id.D0).performClick()
        // The save is refused with a dialog, and the week stays on screen.
        assertTrue(ShellScreens.until { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(shown(paywall) is AvailabilityFragment)
        confirm()
        assertTrue(ShellScreens.until { shown(paywall) is SoftPaywallFragment })
        val saves = standIn.received.filter { it.path == "/v2/trainingAdvice/setAvailability" }
        // There are two saves: the checked one, then one with no query after confirming. An empty
        // query is mapped to null, so an absent query and an empty one both match.
        assertEquals(listOf("withCheck=true", null), saves.map { it.query?.takeIf(String::isNotEmpty) })
        // Monday has been dragged to 0 and Sunday keeps 7200, which is 2 hours in all.
        assertTrue(saves.last().body, "\"monday\":0" in saves.last().body && "\"sunday\":7200" in saves.last().body)
    }

    @Test
    fun `an ended plan opens the congratulations, whose action starts the default goal and goes back to the overview`() {
        val congratulations = congratulations()
        ShellScreens.click(congratulations, "Start with this goal")
        assertTrue(ShellScreens.until { congratulations.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(congratulations).resultCode)
        // The default goal is sent by its id alone, with no date, distance or elevation.
        assertEquals("""{"goalId":1}""", sent("/v2/trainingAdvice/setGoal"))
        // Exactly one creation broadcast, and it reports success.
        assertEquals(listOf(true), planCreated)
        // the overview below reloads: the goal from today on
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { ComposeTree.texts().containsAll(listOf("Ride stronger", "0%")) })
    }
}
