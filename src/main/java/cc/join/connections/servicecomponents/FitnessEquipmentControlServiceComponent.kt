/*
 * Builds the service component for FE-C trainers, matched by the Fitness Equipment Control service
 * UUID with no extra scan-result filter. Its connection factory wraps each device in
 * QueueingConnectedBleDevice and then RetryingConnectedBleDevice before passing it to
 * BleFECTrainerPeripheral.
 */
package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.BleServiceComponent
import cc.join.connections.ConnectionManager
import cc.join.connections.ConnectionManagerFactory
import cc.join.connections.PeripheralType
import cc.join.connections.ble.BleConnectionFactory
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.QueueingConnectedBleDevice
import cc.join.connections.ble.RetryingConnectedBleDevice
import cc.join.connections.discovery.NoopBleScanResultRequirement
import cc.join.connections.peripherals.BleFECTrainerPeripheral

/**
 * No manager is built here. ConnectionManagerFactory holds a lambda, and every run of that lambda
 * makes a new manager through createConnectionManager.
 */
fun createFitnessEquipmentControlServiceComponent(context: Context) = BleServiceComponent(
    PeripheralType.FECTrainer,
    BleServices.FitnessEquipmentControlService.uuid,
    ConnectionManagerFactory(context) { createConnectionManager(context) },
    NoopBleScanResultRequirement
)

/**
 * File-private, so it only serves createFitnessEquipmentControlServiceComponent. Each call gives a separate
 * ConnectionManager with its own connection factory.
 */
private fun createConnectionManager(context: Context) = ConnectionManager(
    BleConnectionFactory(context) { device ->
        BleFECTrainerPeripheral(
            RetryingConnectedBleDevice(
                QueueingConnectedBleDevice(
                    device
                )
            )
        )
    }
)
