package cc.join.backend

import backend.BackendStandIn
import cc.join.SportType
import cc.join.Soreness
import cc.join.RecoveryScore
import cc.join.WorkoutId
import cc.join.WorkoutZone
import cc.join.backend.internal.HttpClientFactory
import cc.join.backend.internal.RetrofitFactory
import cc.join.backend.services.AthleticProfileService
import cc.join.backend.services.TrainingReadinessService
import cc.join.backend.services.WorkoutsServiceV3
import cc.join.toHeartRate
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Backend's services against the stand-in server, as the app reaches it through the setting. */
class BackendStandInServicesTest {
    private val range = """{"low":0.9,"high":1.1,"target":1.0,"unit":"ftp"}"""
    private val workout = """{"workoutId":7,"name":"Sweet spot","sportType":"cycling","workoutCategoryId":3,
        "workoutCategoryName":"Base","description":"d","imageUrl":"i","durationInSeconds":3600,"intensity":3,
        "stress":2,"usingThresholdPower":250,"blocks":[{"numRepeats":2,"intervals":[{"durationInSeconds":300,
        "power":{"relative":$range},"rpe":$range,"zone":3,"tags":["walking"]}]}]}"""
    private val standIn = BackendStandIn(mapOf(
        "/v3/workoutCategories" to """{"cycling":[{"workoutCategoryId":3,"name":"Base","description":"d","iconUrl":"u"}]}""",
        "/v3/workouts/7" to workout,
        "/v2/users/athleticProfile" to """{"thresholdPower":250,"restHeartRate":45}""",
    )).start().pointAppHere()
    private var token = "token-1"
    private val backend = Backend.create(ApiConfig.create("agent/1")) { token }

    @After
    fun stop() {
        standIn.close()
        System.clearProperty(ApiConfig.BASE_URL_SETTING)
        System.clearProperty(ApiConfig.STATUS_URL_SETTING)
    }

    @Test
    fun categoriesAndAWorkoutParseWithBlocksAndIntervals() = runBlocking {
        val categories = backend.workoutCategoryService.getCategories("en").getOrNull()!!
        assertEquals("Base", categories.getValue(SportType.CYCLING).single().name)

        val v1 = backend.workoutsService.fetchWorkout(WorkoutId(7), "en").getOrNull()!!
        val interval = v1.blocks.single().intervals.single()
        assertEquals(2, v1.blocks.single().numRepetitions)
        assertEquals(WorkoutZone.Tempo, interval.zone)
        assertEquals(1.0, interval.targetPower!!.relative.target, 0.0)
        assertEquals(250, v1.power!!.wholeWatts)

        val retrofit = RetrofitFactory(standIn.url).create(HttpClientFactory.createClient("ua") { "t" })
        val v3 = WorkoutsServiceV3.createService(retrofit).fetchWorkout(WorkoutId(7), "en").getOrNull()!!
        assertEquals(300, v3.blocks.single().intervals.single().durationSeconds)
        assertNull(v3.blocks.single().intervals.single().targetPower!!.absolute)
        assertEquals("GET /v3/workouts/7 locale=en", standIn.received.last().let { "${it.method} ${it.path} ${it.query}" })
    }

    @Test
    fun postsAndPatchesReachTheServerWithHeadersAndReadBack() = runBlocking {
        val request = TrainingReadinessService.Request(LocalDate.of(2024, 5, 1), RecoveryScore(80), Soreness.SOME)
        assertTrue(backend.trainingReadinessService.submitReadiness(request) is ApiResponse.Success)
        val seen = standIn.received.last()
        assertEquals("POST /v2/trainingAdvice/readiness", "${seen.method} ${seen.path}")
        assertEquals("token-1", seen.headers["authorization"])
        assertEquals("agent/1", seen.headers["user-agent"])
        assertEquals("""{"date":"2024-05-01","recoveryScore":80,"soreness":"some"}""", seen.body)

        // The PATCH services send nulls, so a cleared value is cleared on the server too.
        val patch = AthleticProfileService.PatchHeartRate(170.toHeartRate(), 50.toHeartRate(), null)
        val patched = backend.athleticProfileService.patchHeartRate(patch).getOrNull()!!
        assertEquals("""{"thresholdHeartRate":170,"restHeartRate":50,"maxHeartRate":null}""", standIn.received.last().body)
        assertEquals(50, patched.restHeartRate!!.value)
        val profile = backend.athleticProfileService.getAthleticProfile().getOrNull()!!
        assertEquals(250, profile.thresholdPower!!.wholeWatts)
        assertNull(profile.maxHeartRate)
    }

    @Test
    fun httpErrorsBecomeFailuresAndTransportErrorsExceptions() = runBlocking {
        assertEquals(404, (backend.runningSettingsService.fetchSettings() as ApiResponse.Failure).code)
        token = ""
        assertEquals(401, (backend.athleticProfileService.getAthleticProfile() as ApiResponse.Failure).code)
        standIn.close()
        assertTrue(backend.workoutsService.fetchWorkout(WorkoutId(7), "en") is ApiResponse.Exception)
    }
}
