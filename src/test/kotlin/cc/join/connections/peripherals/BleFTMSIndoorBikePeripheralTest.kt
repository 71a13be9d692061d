/*
 * Checks two writes to the FTMS control point characteristic made by a
 * BleFTMSIndoorBikePeripheral's controllable data source. The first is an ERG power target; the
 * second is the simulation-parameters command that resetResistance sends. The connected device is
 * a java.lang.reflect.Proxy that records every writeCharacteristicWithResult call and answers the
 * name and id lookups.
 */
package cc.join.connections.peripherals

import cc.join.DeviceId
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.toPower
import java.lang.reflect.Proxy
import java.util.UUID
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class BleFTMSIndoorBikePeripheralTest {
    @Test
    fun `erg target and simulation parameters are written to the ftms control point`() {
        val writes = mutableListOf<Pair<UUID, ByteArray>>()
        // args[1] and args[2] are recorded as the characteristic UUID and the payload; any other
        // method call returns null.
        val device = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ConnectedBleDevice::class.java)) { _, method, args ->
            when (method.name) {
                "getDeviceName" -> "Trainer"
                "getId" -> DeviceId("trainer")
                "writeCharacteristicWithResult" -> writes.add(args[1] as UUID to args[2] as ByteArray).let { }
                else -> null
            }
        } as ConnectedBleDevice
        val controllable = BleFTMSIndoorBikePeripheral(device).DefaultControllableDataSource()
        controllable.setTargetPower(250.toPower())
        controllable.resetResistance()
        assertEquals(BleCharacteristics.FitnessMachineControlPointCharacteristic.uuid, writes[0].first)
        // Opcode 0x05 is followed by 250 W little-endian as FA 00. In the second write, opcode
        // 0x11 encodes a 1 % grade as 100 in 0.01 % units, crr 0.004 as 40 and cw 0.6 as 60.
        assertArrayEquals(byteArrayOf(0x05, 0xFA.toByte(), 0x00), writes[0].second)
        // wind 0 m/s, grade 1 %, crr 0.004, cw 0.6
        assertArrayEquals(byteArrayOf(0x11, 0, 0, 0x64, 0, 0x28, 0x3C), writes[1].second)
    }
}
