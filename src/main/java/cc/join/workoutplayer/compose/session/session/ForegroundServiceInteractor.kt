/*
 * Starts and stops the workout player's foreground service with explicit intents whose action is
 * the name of the service's Start or Stop action. startForeground sends Start at once and returns
 * a Cancellable, and cancelling it sends Stop, so the holder of that Cancellable decides when the
 * service is told to stop.
 */
package cc.join.workoutplayer.compose.session.session

import android.content.Context
import android.content.Intent
import cc.join.Cancellable
import cc.join.workoutplayer.foreground.WorkoutPlayerForegroundService

internal class ForegroundServiceInteractor(private val context: Context) {
    private fun stopService() {
        val stopIntent = Intent(context, WorkoutPlayerForegroundService::class.java)
        stopIntent.action = WorkoutPlayerForegroundService.Action.Stop.toString()
        context.startService(stopIntent)
    }

    fun startForeground(): Cancellable {
        val startIntent = Intent(context, WorkoutPlayerForegroundService::class.java)
        startIntent.action = WorkoutPlayerForegroundService.Action.Start.toString()
        context.startService(startIntent)
        return Cancellable {
            stopService()
        }
    }
}
