package cc.join.connections.peripherals

/**
 * Base interface for any external Bluetooth devices that we want to use
 */
sealed interface Peripheral {
}
