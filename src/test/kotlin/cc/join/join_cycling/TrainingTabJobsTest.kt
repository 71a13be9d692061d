package cc.join.join_cycling

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import cc.join.WorkoutId
import cc.join.features.smarttraining.overview.SmartTrainingOverviewFragment
import cc.join.features.base.BaseActivity
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.detail.SmartTrainingDetailFragment
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import cc.join.sqldelight.ongoingWorkoutQueries
import cc.join.workoutplayer.recording.SqlOngoingWorkoutRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The Training tab's overview, readiness and cycle input, articles, invite a friend, resume a workout. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp") // the whole overview list in view
class TrainingTabJobsTest : JobSetup(ComposeTree::watch) {
    private fun home(paid: Boolean = false): FragmentActivity {
        standIn.subscribed = paid
        val home = JobRun.signIn(standIn) as FragmentActivity
        // the header and the articles (with the invite card) load apart
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until {
            // Both must show, as either part can load first; the failure message is the texts
            // seen, so a timeout shows which part is missing.
            ComposeTree.texts().let { texts -> "Athletic profile" in texts && texts.any { it.startsWith("Why ride easy") } }
        })
        return home
    }

    /**
     * Null when getCurrentFragment gives none; the cast throws if the activity is not a
     * BaseActivity.
     */
    private fun shown(home: FragmentActivity): Fragment? = (home as BaseActivity).getCurrentFragment()

    @Test
    fun `the overview shows the key actions, the invite card and the articles, and the upgrade for an unpaid user`() {
        home()
        val texts = ComposeTree.texts()
        assertTrue(texts.toString(), "Training plan" in texts && "Ride together" in texts && texts.any { it.startsWith("Why ride easy") })
        // Unpaid is home()'s default, so the subscribe offer shows and "Ride stronger" must not.
        assertTrue(texts.toString(), "Subscribe now" in texts && "Ride stronger" !in texts)
    }

    @Test
    fun `a paid user's done workout waiting for feedback - the header's button opens the plan on that day`() {
        val yesterday = LocalDate.now().minusDays(1)
        // A goal dated yesterday, then a PATCH setting isFeedbackPending, gives the paid user
        // yesterday's done workout still awaiting feedback.
        JobRun.send(standIn, "v2/trainingAdvice/setGoal", """{"goalId":1,"date":"$yesterday"}""", auth = "test")
        JobRun.send(standIn, "v2/trainingAdvice/overview", """{"isFeedbackPending":true}""", "PATCH", auth = "test")
        val home = home(paid = true)
        ComposeTree.click("Start workout")
        // The plan's day heading in the default locale's EEEE d MMMM form: full weekday, unpadded
        // day number, full month name. Start of day in the system zone keeps the Date on the same
        // calendar day as yesterday.
        val day = SimpleDateFormat("EEEE d MMMM", Locale.getDefault()).format(Date.from(yesterday.atStartOfDay(ZoneId.systemDefault()).toInstant()))
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingDetailFragment && day in AppStart.texts(home.window.decorView) })
    }

    @Test
    fun `readiness and the cycle given before are changed from their cards and sent`() {
        // Earlier readiness and cycle entries under a fixed past date give both cards a value to
        // change, and each of these sends counts toward the two calls awaited below.
        JobRun.send(standIn, "v2/trainingAdvice/readiness", """{"date":"2026-01-01","recoveryScore":40,"soreness":"much"}""", auth = "test")
        JobRun.send(standIn, "v2/trainingAdvice/menstrualCycle", """{"date":"2026-01-01","discomfort":null,"flow":null,"currentPeriod":null}""", auth = "test")
        val home = home(paid = true)
        ComposeTree.click("L")
        ShellScreens.pump(500)
        ComposeTree.click("a")
        // Two calls: the seeded one above plus the one the app sends after the clicks on L and a.
        assertTrue(ShellScreens.until { standIn.received.count { it.path == "/v2/trainingAdvice/readiness" } == 2 })
        ComposeTree.click("Menstrual cycle")
        ShellScreens.pump(500)
        ComposeTree.click("Menstrual cycle primary action")
        assertTrue(ShellScreens.until { standIn.received.count { it.path == "/v2/trainingAdvice/menstrualCycle" } == 2 })
        val today = "\"date\":\"${LocalDate.now()}\""
        // The app's two sends are the latest POSTs under /v2/trainingAdvice/, and each must carry
        // today's date rather than the seeded past one.
        assertTrue(standIn.received.filter { it.method == "POST" && it.path.startsWith("/v2/trainingAdvice/") }.takeLast(2).all { today in it.body })
        assertTrue(ShellScreens.until { shown(home) is SmartTrainingOverviewFragment })
    }

    @Test
    fun `an article opens from its card and by link, and a missing one shows the error`() {
        val home = home()
        ComposeTree.click("Why ride easy")
        assertTrue(ShellScreens.until { AppStart.texts(home.window.decorView).any { it.trim() == "Easy rides build the base that hard rides stand on." } })
        val article = shown(home)!!.requireView()
        assertEquals(View.VISIBLE, article.findViewById<View>(R.id.he).visibility)

        val missing = JobRun.open(JobRun.deepLink("articleId=99")) as FragmentActivity
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/articles/99" } && shown(missing) is ArticleDetailFragment })
        // Gives the failed load time to reach the screen before the views are read.
        ShellScreens.pump(500)
        val error = shown(missing)!!.requireView()
        // For the missing article i8 must be visible and he gone, while he was visible for the
        // article that loaded.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(R.id.i8, R.id.he).map { error.findViewById<View>(it).visibility })
    }

    @Test
    fun `inviting a friend shares a promo link`() {
        home()
        ComposeTree.click("Invite")
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/memberGetMember/sharePromo" } })
        assertTrue(ShellScreens.until { shadowOf(app).peekNextStartedActivity() != null }) // once the promo link is back
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.startsWith("Train with me: ${standIn.url}promo/"))
    }

    @Test
    fun `a workout left unfinished is resumed from the overview`() {
        // recordStart is suspending, hence runBlocking; writing an ongoing workout for id 7 into
        // the app's database before sign-in gives the overview one to resume.
        runBlocking { SqlOngoingWorkoutRepository(app.database.ongoingWorkoutQueries()).recordStart(WorkoutId(7), Instant.now(), LocalDateTime.now()) }
        home(paid = true)
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { "Resume workout" in ComposeTree.texts() && "Skip workout" in ComposeTree.texts() })
        ComposeTree.click("Resume workout")
        assertEquals(WorkoutPlayerActivity::class.java.name, ShellScreens.started().component!!.className)
    }
}
