/*
 * Lets a caller receive rower updates until it cancels the returned Cancellable; each update
 * carries power, speed and cadence together, none of them null.
 */
package cc.join.connections.datasources

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.Power
import cc.join.Speed

interface RowerDataSource : DataSource {
    fun interface Listener {
        fun onRowerUpdate(power: Power, speed: Speed, cadence: Cadence)
    }

    fun subscribeRower(listener: Listener): Cancellable
}
