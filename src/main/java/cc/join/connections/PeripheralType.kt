/*
 * Closed set of peripheral kinds a device can have; each kind is a singleton, so exhaustive when
 * checks work.
 */
package cc.join.connections

sealed class PeripheralType {
    data object PowerMeter : PeripheralType()
    data object CadenceSensor : PeripheralType()
    data object HeartRateMonitor : PeripheralType()
    data object FTMSIndoorBike : PeripheralType()
    data object FTMSRower : PeripheralType()
    data object FECTrainer : PeripheralType()
}
