package cc.join.connections.datasources

import cc.join.Power

/**
 * This class is responsible for controlling the resistance of a data source.
 */
interface ControllableDataSource: DataSource {
    /**
     * DefaultResistanceController may call this repeatedly with the same power as sources change.
     */
    fun setTargetPower(power: Power)
    fun resetResistance()
}
