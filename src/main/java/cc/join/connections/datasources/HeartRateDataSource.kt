/*
 * Lets a caller receive heart-rate readings, which may be null, until it cancels the returned
 * Cancellable.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.HeartRate

interface HeartRateDataSource : DataSource {
    fun interface Listener {
        fun onHeartRate(heartRate: HeartRate?)
    }

    fun subscribeHeartRate(listener: Listener): Cancellable
}
