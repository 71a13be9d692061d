/*
 * Lets a caller receive power readings, which may be null, until it cancels the returned
 * Cancellable.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.Power

interface PowerDataSource : DataSource {
    fun interface Listener {
        fun onPower(power: Power?)
    }

    fun subscribePower(listener: Listener): Cancellable
}
