/*
 * Each test calls connect(), which subscribes to connection states, asks the manager to connect to
 * one heart-rate strap and reports a successful GATT connection from the shadow device. The test
 * then drives the returned BluetoothGatt's callback by hand. The tests check the states emitted
 * when service discovery succeeds, when Bluetooth turns off and when the GATT status fails, and
 * that a failed characteristic read delivers no bytes. Every state lands in the shared states list
 * in emission order.
 */
package cc.join.connections.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Intent
import android.os.Looper
import cc.join.DeviceId
import cc.join.connections.Connection.ConnectionState
import cc.join.connections.ConnectionManager
import cc.join.connections.PeripheralType
import cc.join.connections.peripherals.BleHeartRatePeripheral
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A connection manager over a real BleConnection; Robolectric's Bluetooth shadows are the device. */
@RunWith(RobolectricTestRunner::class)
class BleConnectionTest {
    private val context = RuntimeEnvironment.getApplication()
    private val address = "AA:BB:CC:DD:EE:01"
    /**
     * The factory lambda wraps every new connection in a BleHeartRatePeripheral, which is the
     * peripheral the Connected state is expected to carry.
     */
    private val manager = ConnectionManager(BleConnectionFactory(context) { BleHeartRatePeripheral(it) })
    private val states = mutableListOf<ConnectionState>()

    private fun connect(): BluetoothGatt {
        // The listener must be added before connect so that the first states, Idle and then
        // Connecting, are captured; the connection passed in can be null.
        manager.addListener { _, connection -> connection?.observeState { states += it } }
        manager.connect(BleDeviceInfo("Strap", PeripheralType.HeartRateMonitor, DeviceId(address), BleAddress(address)))
        val device = context.getSystemService(BluetoothManager::class.java).adapter.getRemoteDevice(address)
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED)
        // single() fails the test if connecting opened no GATT or more than one.
        return shadowOf(device).bluetoothGatts.single()
    }

    @Test
    fun `connected after discovery, then bluetooth turning off terminates and drops the device`() {
        val gatt = connect()
        // distinct() tolerates a state being emitted more than once.
        assertEquals(listOf(ConnectionState.Idle, ConnectionState.Connecting), states.distinct())
        shadowOf(gatt).gattCallback.onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS)
        // The connection reaches Connected only once service discovery succeeds.
        assertTrue((states.last() as ConnectionState.Connected).peripheral is BleHeartRatePeripheral)

        context.sendBroadcast(
            Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF),
        )
        // The broadcast receiver runs on the main looper, so the looper must be drained before the
        // states are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // the manager then closes the dropped connection
        assertEquals(listOf(ConnectionState.Terminated, ConnectionState.Disconnected), states.takeLast(2))
        // After termination the manager also forgets the device.
        assertNull(manager.deviceInfo)
    }

    @Test
    fun `a failed gatt status is an error and drops the device`() {
        val gatt = connect()
        // A non-success status together with a disconnected state reports Error before
        // Disconnected.
        shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
        assertEquals(listOf(ConnectionState.Error, ConnectionState.Disconnected), states.takeLast(2))
        assertNull(manager.deviceInfo)
    }

    @Test
    fun `a failed characteristic read hands the caller no value`() {
        var connection: BleConnection? = null
        // Keeps the last non-null connection so the test can call read on it directly.
        manager.addListener { _, c -> if (c != null) connection = c as BleConnection }
        val gatt = connect()
        val service = BluetoothGattService(BleServices.CyclingPowerService.uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val feature = BluetoothGattCharacteristic(
            BleCharacteristics.CyclingPowerFeatureCharacteristic.uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ,
        )
        service.addCharacteristic(feature)
        // Registers the service with the shadow and runs discovery so the gatt holds the
        // characteristic before the read.
        shadowOf(gatt).addDiscoverableService(service)
        gatt.discoverServices()
        val values = mutableListOf<ByteArray>()
        connection!!.read(service.uuid, feature.uuid) { values += it }
        // A read failing with GATT_READ_NOT_PERMITTED must not invoke the callback at all, not
        // even with the empty array.
        shadowOf(gatt).gattCallback.onCharacteristicRead(gatt, feature, ByteArray(0), BluetoothGatt.GATT_READ_NOT_PERMITTED)
        assertTrue(values.isEmpty())
    }
}
