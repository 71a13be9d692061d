/*
 * Gives a public way to get a connection manager for FTMS rowers, built the same way as the indoor
 * bike one.
 */
package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.ConnectionManager
import cc.join.connections.ble.BleConnectionFactory
import cc.join.connections.ble.QueueingConnectedBleDevice
import cc.join.connections.ble.RetryingConnectedBleDevice
import cc.join.connections.peripherals.BleFTMSIndoorBikePeripheral

/**
 * This public wrapper is needed because createConnectionManager is file-private, and each call
 * builds a separate manager.
 */
fun ftmsRowerConnectionManager(context: Context) = createConnectionManager(context)

/** FTMS rowers are connected through the indoor bike peripheral. */
private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        BleFTMSIndoorBikePeripheral(
            RetryingConnectedBleDevice(QueueingConnectedBleDevice(device))
        )
    }
)
