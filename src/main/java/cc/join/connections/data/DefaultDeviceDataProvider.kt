/*
 * Merges readings from the active power, cadence, heart-rate and rower sources into one listener
 * stream and remembers the latest value of each. The first listener starts a subscription to the
 * active-sources provider. Each change in the set of sources clears and announces as null any
 * stream whose source is gone, then subscribes again to every source that remains. Removing the
 * last listener drops all these subscriptions. Rower data sets power, speed and cadence together,
 * so the source that reported most recently wins.
 */
package cc.join.connections.data

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.HeartRate
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.Speed
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.connections.datasources.RowerDataSource

internal class DefaultDeviceDataProvider(
    private val activeDataSourcesProvider: ActiveDataSourcesProvider
) : DeviceDataProvider {

    /**
     * These hold the latest values, which addListener replays to each new listener. Null means
     * there is no reading or no source.
     */
    private var lastCadence: Cadence? = null
    private var lastPower: Power? = null
    private var lastHeartRate: HeartRate? = null
    private var lastSpeed: Speed? = null

    private val listeners = mutableListOf<DeviceDataProvider.Listener>()

    private fun subscribeToSources(): Cancellable {
        // The controllable source, the fourth parameter, is ignored here.
        return activeDataSourcesProvider.subscribe { powerSource, cadenceSource, heartRateSource, _, rowerSource ->
            onSourcesChanged(powerSource, cadenceSource, heartRateSource, rowerSource)
        }
    }

    /**
     * Null announcements happen before the new subscriptions, so stale values are cleared before
     * fresh readings arrive.
     */
    private fun onSourcesChanged(
        powerSource: PowerDataSource?,
        cadenceSource: CadenceDataSource?,
        heartRateSource: HeartRateDataSource?,
        rowerSource: RowerDataSource?
    ) {
        if (powerSource == null) {
            lastPower = null
            listeners.forEach { it.onPowerChanged(null) }
        }

        if (cadenceSource == null) {
            lastCadence = null
            listeners.forEach { it.onCadenceChanged(null) }
        }
        if (heartRateSource == null) {
            lastHeartRate = null
            listeners.forEach { it.onHeartRateChanged(null) }
        }
        // The rower reports power, speed and cadence together, so without it speed is cleared and
        // announced as null, and power and cadence too unless their own sources are active.
        if (rowerSource == null) {
            if (powerSource == null) lastPower = null
            lastSpeed = null
            if (cadenceSource == null) lastCadence = null
            listeners.forEach { listener ->
                if (powerSource == null) listener.onPowerChanged(null)
                listener.onSpeedChanged(null)
                if (cadenceSource == null) listener.onCadenceChanged(null)
            }
        }

        // Every source is subscribed to again on each change of the active set, even if the source
        // is the same as before.
        cadenceSubscription.replace(cadenceSource?.subscribe { cadence ->
            onCadenceChanged(cadence)
        })

        heartRateSubscription.replace(heartRateSource?.subscribeHeartRate { heartRate ->
            onHeartRateChanged(heartRate)
        })

        powerSubscription.replace(powerSource?.subscribePower { power ->
            onPowerChanged(power)
        })

        rowerSubscription.replace(rowerSource?.subscribeRower { power, speed, cadence ->
            onRowerDataChanged(power, speed, cadence)
        })
    }

    /**
     * There is one holder per stream, so each stream's subscription can be swapped without
     * touching the others.
     */
    private val cadenceSubscription = ReplacingCancellable()
    private val powerSubscription = ReplacingCancellable()
    private val heartRateSubscription = ReplacingCancellable()
    private val rowerSubscription = ReplacingCancellable()
    private var sourcesSubscription: Cancellable? = null

    /**
     * When the list becomes empty, all subscriptions are dropped. The last values are kept, so a
     * listener added later still receives them at once.
     */
    private fun removeListener(listener: DeviceDataProvider.Listener) {
        listeners.remove(listener)
        if (listeners.isEmpty()) {
            sourcesSubscription?.cancel()
            cadenceSubscription.replace(null)
            powerSubscription.replace(null)
            heartRateSubscription.replace(null)
            rowerSubscription.replace(null)
        }
    }

    /**
     * A new listener receives all four current values immediately. The first listener gets them
     * before any source subscription exists, which is all nulls at the very first start. Adding
     * the same listener twice stores it twice, and each returned Cancellable removes one entry.
     */
    override fun addListener(listener: DeviceDataProvider.Listener): Cancellable {
        listeners.add(listener)
        listener.onCadenceChanged(lastCadence)
        listener.onPowerChanged(lastPower)
        listener.onHeartRateChanged(lastHeartRate)
        listener.onSpeedChanged(lastSpeed)

        // Only the first listener opens the subscription to sources, and later listeners share it.
        if (listeners.size == 1) {
            sourcesSubscription = subscribeToSources()
        }
        return Cancellable { removeListener(listener) }
    }

    /**
     * These values overwrite anything the dedicated power and cadence sources reported before.
     */
    private fun onRowerDataChanged(
        power: Power?,
        speed: Speed?,
        cadence: Cadence?
    ) {
        lastPower = power
        lastSpeed = speed
        lastCadence = cadence
        listeners.forEach { listener ->
            listener.onPowerChanged(power)
            listener.onSpeedChanged(speed)
            listener.onCadenceChanged(cadence)
        }
    }

    private fun onCadenceChanged(cadence: Cadence?) {
        lastCadence = cadence
        listeners.forEach { it.onCadenceChanged(cadence) }
    }

    private fun onHeartRateChanged(heartRate: HeartRate?) {
        lastHeartRate = heartRate
        listeners.forEach { it.onHeartRateChanged(heartRate) }
    }

    private fun onPowerChanged(power: Power?) {
        lastPower = power
        listeners.forEach { it.onPowerChanged(power) }
    }
}
