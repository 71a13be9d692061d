/*
 * Reads and changes the device's Bluetooth adapter state. enableBluetooth either asks the system
 * or switches the adapter directly, and isBluetoothTurnedOn polls the adapter so callers see when
 * it turns on.
 */
package cc.join.workoutplayer.compose.prerequisites

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Build
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

public class DefaultBluetoothStatusInteractor(
    private val context: Context,
) : BluetoothStatusInteractor {

    private val bluetoothManager: BluetoothManager = context.getSystemService(BluetoothManager::class.java)
    /**
     * Null when the device has no Bluetooth adapter; the flow then reports false and the
     * pre-API-33 enable path does nothing.
     */
    private val bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

    override fun enableBluetooth() {
        // From API 33 apps cannot switch the adapter themselves, so the system request screen is
        // launched instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).apply {
                // Required because the context may not be an activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(enableBtIntent)
        } else {
            bluetoothAdapter?.enable()
        }
    }

    // Polls the adapter state every 100 ms.
    override fun isBluetoothTurnedOn(): Flow<Boolean> = flow {
        while (true) {
            val isTurnedOn = bluetoothAdapter?.isEnabled == true
            emit(isTurnedOn)
            delay(100)
        }
    }.distinctUntilChanged()
}
