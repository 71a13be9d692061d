package cc.join.join_cycling

import backend.BackendStandIn
import cc.join.join_cycling.JobRun.send
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import java.time.LocalDate

/** An activity the signed-in user recorded, uploaded as the player uploads one (stage, then confirm), and its feedback. */
object Recorded {
    /** Uploads [minutes] of a ride of workout [workoutId] at [watts] and [bpm] today; returns its detail id. */
    fun upload(standIn: BackendStandIn, workoutId: Int = 7, minutes: Int = 10, watts: Int = 200, bpm: Int = 140): String {
        val samples = (0 until minutes * 60).joinToString(",") {
            """{"offsetMilliseconds":${it * 1000},"powerWatts":$watts,"heartRateBpm":$bpm,"cadenceRpm":90}"""
        }
        val staged = send(standIn, "v3/activities/upload/stage",
            """{"workoutId":$workoutId,"startDateTimeLocal":"${LocalDate.now()}T07:00:00","samples":[$samples]}""", auth = DefaultSessionManager.authToken)
        val id = Regex("\"stagedActivityId\":(\\d+)").find(staged)!!.groupValues[1]
        val confirmed = send(standIn, "v3/activities/upload/confirm", """{"stagedActivityId":$id}""", auth = DefaultSessionManager.authToken)
        return Regex("\"activityId\":(\\d+)").find(confirmed)!!.groupValues[1]
    }

    /** Gives the activity [activityId] its feedback, as the new-feedback screen sends it. */
    fun feedback(standIn: BackendStandIn, activityId: String, status: String, rpe: Int = 6, sport: String = "cycling") {
        send(standIn, "v2/trainingAdvice/feedback", """{"status":"$status","activityId":$activityId,"rpe":$rpe,"sportType":"$sport",""" +
            """"isForPlannedActivity":${status == "done"},"date":"${LocalDate.now()}"}""", auth = DefaultSessionManager.authToken)
    }
}
