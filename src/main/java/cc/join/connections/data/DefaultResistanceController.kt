/*
 * Forwards resistance commands to whichever controllable source is active. Each command subscribes
 * to the active-sources provider. Each time sources are reported, its listener passes the target
 * power or the reset to the controllable source, if there is one. Both commands hand their
 * subscription to one shared holder, and each also returns that subscription to the caller.
 */
package cc.join.connections.data

import cc.join.Cancellable
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource

internal class DefaultResistanceController(
    private val activeDataSourcesProvider: ActiveDataSourcesProvider
) : ResistanceController {

    /**
     * This holder is shared by setTargetPower and resetResistance, so a target power and a reset
     * go through the same slot.
     */
    private val subscription = ReplacingCancellable()

    override fun setTargetPower(power: Power): Cancellable {
        // The listener runs on each report of active sources, so a controllable source that
        // appears later still receives this target power.
        val command = activeDataSourcesProvider.subscribe { powerSource, cadenceSource, heartRateSource, controllableSource, rowerSource ->
                applyTargetPower(
                    power, powerSource, cadenceSource, heartRateSource, controllableSource, rowerSource
                )
            }
        subscription.replace(command)
        // This is this command's own subscription. Cancelling it stops only this command.
        return command
    }

    override fun resetResistance(): Cancellable {
        val command = activeDataSourcesProvider.subscribe { powerSource, cadenceSource, heartRateSource, controllableSource, rowerSource ->
                applyReset(
                    powerSource, cadenceSource, heartRateSource, controllableSource, rowerSource
                )
            }
        subscription.replace(command)
        return command
    }

    private fun applyTargetPower(
        power: Power,
        powerSource: PowerDataSource?,
        cadenceSource: CadenceDataSource?,
        heartRateSource: HeartRateDataSource?,
        controllableSource: ControllableDataSource?,
        rowerSource: RowerDataSource?
    ) {
        // With no controllable source, nothing is sent and no error is raised. The other sources
        // are passed in but unused.
        controllableSource?.setTargetPower(power)
    }

    private fun applyReset(
        powerSource: PowerDataSource?,
        cadenceSource: CadenceDataSource?,
        heartRateSource: HeartRateDataSource?,
        controllableSource: ControllableDataSource?,
        rowerSource: RowerDataSource?
    ) {
        controllableSource?.resetResistance()
    }
}
