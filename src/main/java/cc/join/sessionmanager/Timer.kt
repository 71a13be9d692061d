/*
 * Repeating tick source; SessionManager adds each tick's Duration to elapsed time.
 */
package cc.join.sessionmanager

import cc.join.Cancellable
import kotlin.time.Duration

interface Timer {
    fun schedule(period: Duration, action: (Duration) -> Unit): Cancellable
}
