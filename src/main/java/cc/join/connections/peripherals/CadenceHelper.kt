/*
 * Turns successive cumulative crank revolution and crank event time readings into cadence, keeping
 * the previous pair as the baseline for CadenceCalculator.
 */
package cc.join.connections.peripherals

import cc.join.Cadence
import cc.join.connections.characteristics.cadence.CadenceCalculator

class CadenceHelper(private val onCadenceUpdate: (Cadence) -> Unit) {

    private var lastRevolutions: UShort? = null
    private var lastEventTime: UShort? = null

    fun update(currentRevolutions: UShort?, timingValue: UShort?) {
        // Until both baseline values are non-null, each call only stores its inputs as the new
        // baseline, nulls included.
        if (lastEventTime != null && lastRevolutions != null) {
            // Packets with a missing value or a repeated event time are skipped without touching
            // the baseline, so no cadence is emitted while no new crank event arrives.
            if (currentRevolutions != null && timingValue != null && timingValue != lastEventTime) {
                checkNotNull(lastEventTime) { "Crank event time changed to null during computation" }
                checkNotNull(lastRevolutions) { "Cumulative crank revolutions changed to null during computation" }

               val cadence = CadenceCalculator.calculateCadence(
                    current = currentRevolutions,
                    previous = lastRevolutions!!,
                    currentTime = timingValue,
                    previousTime = lastEventTime!!,
                )

                lastEventTime = timingValue
                lastRevolutions = currentRevolutions

                onCadenceUpdate(cadence)
            }
        } else {
            lastEventTime = timingValue
            lastRevolutions = currentRevolutions
        }
    }
}
