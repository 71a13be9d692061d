/*
 * Keeps exclusions in memory as a set of device id and category pairs, so they last only as long
 * as this instance. Both methods first map the source to the private category, so excluding a
 * heart-rate source does not exclude a power source with the same id.
 */
package cc.join.workoutplayer.compose.devices

import cc.join.DeviceId
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.DataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource

class MemoryExcludeFromAutoSelectionRepository : ExcludeFromAutoSelectionRepository {

    /**
     * A set of pairs lets one device be excluded in one role and still be chosen in another.
     * Adding the same pair twice has no effect.
     */
    private val excludedDevices = mutableSetOf<Pair<DeviceId, DeviceCategory>>()

    /**
     * A source of none of these kinds is refused. A source matching several branches takes the
     * first, Cadence before Power.
     */
    private fun DataSource.toDeviceCategory(): DeviceCategory {
        return when (this) {
            is CadenceDataSource -> DeviceCategory.Cadence
            is ControllableDataSource -> DeviceCategory.Controllable
            is HeartRateDataSource -> DeviceCategory.HeartRate
            is PowerDataSource -> DeviceCategory.Power
            is RowerDataSource -> DeviceCategory.Rower
            else -> throw IllegalArgumentException("Unknown data source $this")
        }
    }

    /**
     * Like exclude, this throws IllegalArgumentException for a source of no listed kind.
     */
    override fun isExcluded(dataSource: DataSource): Boolean {
        val pair = dataSource.deviceId to dataSource.toDeviceCategory()
        return excludedDevices.contains(pair)
    }

    override fun exclude(dataSource: DataSource) {
        excludedDevices.add(dataSource.deviceId to dataSource.toDeviceCategory())
    }

    private enum class DeviceCategory {
        Controllable, Rower, HeartRate, Power, Cadence
    }

}
