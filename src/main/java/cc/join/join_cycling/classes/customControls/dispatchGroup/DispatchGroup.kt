/*
 * Counts outstanding tasks through enter and leave, and posts the completion action to the main
 * looper once the count is zero or below and an action is set; each public call is synchronized on
 * the instance.
 */
package cc.join.join_cycling.classes.customControls.dispatchGroup

import android.os.Handler
import android.os.Looper

class DispatchGroup {

    private var pendingCount = 0
    private var pendingAction: (() -> Unit)? = null

    @Synchronized
    fun enter() {
        pendingCount++
    }

    @Synchronized
    fun leave() {
        pendingCount--
        scheduleIfReady()
    }

    @Synchronized
    fun setCompletion(action: () -> Unit) {
        this.pendingAction = action
        scheduleIfReady()
    }

    private fun scheduleIfReady() {
        if (pendingCount <= 0 && this.pendingAction != null) {
            Handler(Looper.getMainLooper()).post {
                pendingAction!!.invoke()

            }
        }
    }
}
