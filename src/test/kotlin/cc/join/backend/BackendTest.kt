/*
 * Runs Backend and its services against a MockWebServer that answers requests with scripted
 * responses in queue order. Each test queues a body and calls one service method. It then inspects
 * either the parsed result or the recorded request: method, path, headers and JSON body. The token
 * lambda passed to Backend.create is read on each request, so reassigning the token field changes
 * the next Authorization header. The @After hook shuts the server down and clears the URL
 * properties so no other test inherits them.
 */
package cc.join.backend

import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.SportType
import cc.join.TrainingHistoryItemType
import cc.join.TrainingReadiness
import cc.join.WorkoutId
import cc.join.WorkoutInterval
import cc.join.WorkoutZone
import cc.join.backend.internal.HttpClientFactory
import cc.join.backend.internal.RetrofitFactory
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.TrainingReadinessService
import cc.join.backend.services.WorkoutsServiceV3
import cc.join.toHeartRate
import com.squareup.moshi.JsonDataException
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Backend's own rules against a scripted server: headers, the app's JSON both ways, HTTP errors. */
class BackendTest {
    /**
     * The server starts at construction, and JUnit creates a fresh instance for each test method,
     * so every test gets its own server and queue.
     */
    private val server = MockWebServer().apply { start() }
    private var token = "token-1"
    /**
     * The URL properties must be set before ApiConfig.create so that both the API client and the
     * status client point at the mock server.
     */
    private val backend = run {
        System.setProperty(ApiConfig.BASE_URL_SETTING, server.url("/").toString())
        System.setProperty(ApiConfig.STATUS_URL_SETTING, server.url("/").toString())
        Backend.create(ApiConfig.create("agent/1")) { token }
    }

    /**
     * Each call queues one response, and requests consume them first in, first out, so answer
     * calls must come in the same order as the service calls.
     */
    private fun answer(body: String, code: Int = 200) = server.enqueue(MockResponse().setResponseCode(code).setBody(body))

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty(ApiConfig.BASE_URL_SETTING)
        System.clearProperty(ApiConfig.STATUS_URL_SETTING)
    }

    @Test
    fun theApiClientSendsTheTokenOfTheMomentAndTheUserAgentTheStatusClientNeither() = runBlocking {
        answer("{}")
        val request = TrainingReadinessService.Request(LocalDate.of(2024, 5, 1), RecoveryScore(80), Soreness.SOME)
        // submitReadiness counts an empty JSON object as Success.
        assertTrue(backend.trainingReadinessService.submitReadiness(request) is ApiResponse.Success)
        val seen = server.takeRequest()
        assertEquals("POST /v2/trainingAdvice/readiness", "${seen.method} ${seen.path}")
        assertEquals("token-1", seen.getHeader("Authorization"))
        assertEquals("agent/1", seen.getHeader("User-Agent"))
        assertEquals("application/json", seen.getHeader("Accept"))
        // The date goes out in ISO form and Soreness as its lowercase label.
        assertEquals("""{"date":"2024-05-01","recoveryScore":80,"soreness":"some"}""", seen.body.readUtf8())

        // PATCH bodies keep their nulls, so a cleared value is cleared on the server too.
        token = "token-2"
        answer("""{"restHeartRate":50}""")
        val patch = AthleticProfileService.PatchHeartRate(170.toHeartRate(), 50.toHeartRate(), null)
        // The reply's restHeartRate of 50 is read back as a HeartRate.
        assertEquals(50, backend.athleticProfileService.patchHeartRate(patch).getOrNull()!!.restHeartRate!!.value)
        server.takeRequest().let {
            assertEquals("token-2", it.getHeader("Authorization"))
            assertEquals("""{"thresholdHeartRate":170,"restHeartRate":50,"maxHeartRate":null}""", it.body.readUtf8())
        }

        answer("""{"title":"Down for maintenance","isBlocking":true}""")
        // The status client requests status.json and sends no Authorization header, even though it
        // shares the server's base URL here.
        assertEquals(true, backend.startupMessageService.fetchStartupMessage().getOrNull()!!.isBlocking)
        server.takeRequest().let {
            assertEquals("/status.json", it.path)
            assertNull(it.getHeader("Authorization"))
        }
    }

    @Test
    fun aWorkoutWithBlocksAndIntervalsParses() = runBlocking {
        // The same range object fills both the relative power target and the RPE.
        val range = """{"low":0.9,"high":1.1,"target":1.0,"unit":"ftp"}"""
        val workout = """{"workoutId":7,"name":"Sweet spot","sportType":"cycling","workoutCategoryId":3,
            "workoutCategoryName":"Base","description":"d","imageUrl":"i","durationInSeconds":3600,"intensity":3,
            "stress":2,"usingThresholdPower":250,"blocks":[{"numRepeats":2,"intervals":[{"durationInSeconds":300,
            "power":{"relative":$range},"rpe":$range,"zone":3,"tags":["walking"]}]}]}"""
        answer(workout)
        // The default workoutsService requests the v3 path with the locale as a query parameter.
        // Zone number 3 maps to Tempo, the walking tag to WALK, and usingThresholdPower to power.
        val v1 = backend.workoutsService.fetchWorkout(WorkoutId(7), "en").getOrNull()!!
        val interval = v1.blocks.single().intervals.single()
        assertEquals(2, v1.blocks.single().numRepetitions)
        assertEquals(WorkoutZone.Tempo, interval.zone)
        assertEquals(1.0, interval.targetPower!!.relative.target, 0.0)
        assertEquals(listOf(WorkoutInterval.Tag.WALK), interval.tags)
        assertEquals(250, v1.power!!.wholeWatts)
        assertEquals("/v3/workouts/7?locale=en", server.takeRequest().path)

        answer(workout)
        // A second client built directly from RetrofitFactory and HttpClientFactory, with a fixed
        // token, parses the same JSON through WorkoutsServiceV3. The body was queued again because
        // the first response was already consumed.
        val retrofit = RetrofitFactory(server.url("/").toString()).create(HttpClientFactory.createClient("ua") { "t" })
        val v3 = WorkoutsServiceV3.createService(retrofit).fetchWorkout(WorkoutId(7), "en").getOrNull()!!
        assertEquals(300, v3.blocks.single().intervals.single().durationSeconds)
        // Only a relative target was sent, so the absolute target stays null.
        assertNull(v3.blocks.single().intervals.single().targetPower!!.absolute)
    }

    @Test
    fun anOverviewAndAHistoryPageParseAndAnUnknownItemTypeIsOther() = runBlocking {
        // The nested overview JSON holds a planned workout and a training summary with static
        // details, readiness labels and a menstrual cycle that has only a start date.
        answer("""{"planned":{"workout":{"name":"Sweet spot"}},"isFeedbackPending":false,"trainingSummary":{"progress":25,
            "daysToTarget":63,"isPaused":false,"static":{"totalNrOfDaysToTarget":84},"readiness":{"recoveryScore":80,
            "soreness":"some","readiness":"ready_to_train"},"menstrualCycle":{"flow":"light","currentPeriod":{"startDate":"2024-05-01"}}}}""")
        val overview = backend.smartTrainingOverviewService.fetchOverview().getOrNull()!!
        assertEquals("Sweet spot", overview.plannedActivity!!.workoutOverview!!.name)
        val summary = overview.trainingSummary!!
        assertEquals(84, summary.staticDetails.totalNrOfDaysToTarget)
        assertEquals(TrainingReadiness.READY_TO_TRAIN, summary.trainingReadinessDetails!!.readiness)
        assertEquals(LocalDate.of(2024, 5, 1), summary.menstrualCycle!!.currentPeriod!!.startDate)

        answer("""{"hasMore":true,"results":[{"detailId":"a-1","itemType":"kayak_trip","date":"2024-05-01",
            "startTime":"08:30:00","sportType":"running","durationInSeconds":1800,"isFeedbackEditable":true}]}""")
        // An unknown itemType falls back to Other instead of failing the whole page, and an absent
        // workoutScore is null.
        val page = backend.trainingHistoryService.getTrainingHistory("2024-04-01", "2024-05-31").getOrNull()!!
        assertTrue(page.hasMore)
        with(page.summaries.single()) {
            assertEquals(TrainingHistoryItemType.Other, itemType)
            assertEquals(SportType.RUNNING, sportType)
            assertNull(workoutScore)
        }
        // Discards the overview request recorded first, so the next takeRequest returns the
        // history call.
        server.takeRequest()
        assertEquals("/v2/trainingHistory?startDate=2024-04-01&endDate=2024-05-31", server.takeRequest().path)
    }

    @Test
    fun httpErrorsReachCallersAsFailuresWithTheirCodeOtherFaultsAsExceptions() = runBlocking {
        answer("", 403)
        // A 403 with an empty body becomes ApiResponse.Failure carrying the status code.
        assertEquals(403, (backend.trainingHistoryService.getTrainingHistory("a", "b") as ApiResponse.Failure).code)
        answer("""{"thresholdPaceMps":3.0}""")
        // A 200 whose body the settings model cannot read becomes ApiResponse.Exception wrapping
        // Moshi's JsonDataException.
        val unreadable = backend.runningSettingsService.fetchSettings() as ApiResponse.Exception
        assertTrue(unreadable.throwable is JsonDataException)
        // With the server shut down, the call fails at the connection, and that failure also comes
        // back as ApiResponse.Exception rather than being thrown.
        server.shutdown()
        assertTrue(backend.workoutsService.fetchWorkout(WorkoutId(7), "en") is ApiResponse.Exception)
    }
}
