/*
 * Exposes a connected BLE fitness-machine trainer as up to three data sources: control, cadence
 * and power. When the device reports connected, observeDataSources reads the feature
 * characteristic, picks the sources the trainer supports and passes them to onAvailable. On
 * disconnect it pushes null to cadence and power and calls onUnavailable. Measurement
 * notifications flow through MeasurementListener into the shared cadence and power sources, which
 * forward them to their subscribers. For a trainer that offers control, indications on the control
 * point are enabled and control is requested before measurements are subscribed; other trainers
 * subscribe directly.
 */
package cc.join.connections.peripherals

import android.bluetooth.BluetoothGattDescriptor

import cc.join.Cadence
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.Power
import cc.join.ReplacingCancellable
import cc.join.connections.ble.BleCharacteristics
import cc.join.connections.ble.BleServices
import cc.join.connections.ble.ConnectedBleDevice
import cc.join.connections.ble.getCccdUuid
import cc.join.connections.characteristics.ftms.FitnessMachineFeatureCharacteristic
import cc.join.connections.characteristics.ftms.IndoorBikeDataCharacteristic
import cc.join.connections.characteristics.gattspecification.Format
import cc.join.connections.characteristics.gattspecification.toByteArray
import cc.join.connections.datasources.CadenceDataSource
import cc.join.connections.datasources.ControllableDataSource
import cc.join.connections.datasources.PowerDataSource
import cc.join.logging.logger

class BleFTMSIndoorBikePeripheral(private val device: ConnectedBleDevice) : SmartTrainerPeripheral {

  private val controllableDataSource = DefaultControllableDataSource()
  private val cadenceDataSource = DefaultCadenceDataSource()
  private val powerDataSource = DefaultPowerDataSource()

  /**
   * Routes each parsed measurement into the shared data sources, so every subscriber of either
   * source sees the same stream for the lifetime of this peripheral.
   */
  private val measurementListener = MeasurementListener(
    { power -> powerDataSource.notifyListeners(power) },
    { cadence -> cadenceDataSource.notifyListeners(cadence) }
  )

  /**
   * Feature discovery runs again on each connect callback, so a reconnect announces the sources
   * again through onAvailable. The returned Cancellable stops the connection listener and the
   * measurement subscription together.
   */
  override fun observeDataSources(
    onAvailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit,
    onUnavailable: (ControllableDataSource?, CadenceDataSource?, PowerDataSource?) -> Unit
  ): Cancellable {
    val featureCancellable = ReplacingCancellable()
    val connectionStateCancellable = device.addConnectionStateListener({
      device.readCharacteristic(BleServices.FitnessMachineService.uuid, BleCharacteristics.FitnessMachineFeatureCharacteristic.uuid) {
        val features = FitnessMachineFeatureCharacteristic.parseFeatures(it)

        // A source is offered only if its feature flag is set. For example, a trainer that reports
        // cadence and power measurement but no power-target setting yields (null,
        // cadenceDataSource, powerDataSource).
        val controllable: ControllableDataSource? = if (features.powerTargetSettingSupported) controllableDataSource else null
        val cadence = if (features.cadenceSupported) cadenceDataSource else null
        val power = if (features.powerMeasurementSupported) powerDataSource else null

        onAvailable(controllable, cadence, power)
        // Without control, measurements are subscribed straight away. With control, the indication
        // and control handshake runs first and starts the subscription itself, and only a failed
        // control request withdraws the control source.
        if (controllable == null) {
          measurementListener.listenToUpdates()
        } else {
          measurementListener.requestIndications {
            onUnavailable(controllable, null, null)
          }
        }
      }
    }, {
      // Null readings reach subscribers before the sources are withdrawn.
      cadenceDataSource.notifyListeners(null)
      powerDataSource.notifyListeners(null)
      onUnavailable(controllableDataSource, cadenceDataSource, powerDataSource)
    })
    return Cancellable {
      connectionStateCancellable.cancel()
      featureCancellable.cancel()
      measurementListener.cancelUpdates()
    }
  }

  inner class DefaultControllableDataSource : ControllableDataSource {
    override val name: String = device.deviceName
    override val deviceId: DeviceId = device.id

    private val defaultParameters: IndoorBikeSimulationParameters = IndoorBikeSimulationParameters.getDefault()

    /**
     * Packs four simulation fields into six bytes: wind speed and grade as signed 16-bit, then
     * rolling resistance and drag as unsigned 8-bit. toInt truncates toward zero, so a grade of
     * 2.5 percent becomes 250 and a wind speed of 1.2 becomes 1200.
     */
    private fun encodeSimulationParameters(parameters: IndoorBikeSimulationParameters): ByteArray {
      fun Double.toGrade(): Int = (this * 100).toInt() // Resolution = 0.01

      return (parameters.windSpeed * 1000).toInt().toByteArray(Format.SInt16) +
        parameters.gradePercent.toGrade().toByteArray(Format.SInt16) +
        (parameters.rollingResistance * 10_000).toInt().toByteArray(Format.UInt8) +
        (parameters.dragCoefficient * 100).toInt().toByteArray(Format.UInt8)
    }

    /**
     * Sends the SetTargetPower op code followed by the whole-watt value as signed 16-bit. Only the
     * first byte of the reply is checked; an empty reply counts as failure and is logged, with no
     * retry.
     */
    override fun setTargetPower(power: Power) {
      device.writeCharacteristicWithResult(
        BleServices.FitnessMachineService.uuid,
        BleCharacteristics.FitnessMachineControlPointCharacteristic.uuid,
        byteArrayOf(OpCodes.SetTargetPower.code) + power.wholeWatts.toByteArray(Format.SInt16)
      ) { result ->
        val resultCode = result.getOrNull(0)
        if (resultCode == null || resultCode != OpCodes.Success.code) {
          logger.logInfo("BleFTMSIndoorBikePeripheral", "Failed to set target power to ${power.wholeWatts}w")
        }
      }
    }

    /**
     * Restores resistance by writing the default simulation parameters, which are read once when
     * this source is created.
     */
    override fun resetResistance() {
      device.writeCharacteristicWithResult(
        BleServices.FitnessMachineService.uuid,
        BleCharacteristics.FitnessMachineControlPointCharacteristic.uuid,
        byteArrayOf(OpCodes.SetSimulationParameters.code) + encodeSimulationParameters(defaultParameters)
      ) { result ->
        val resultCode = result.getOrNull(0)
        if (resultCode == null || resultCode != OpCodes.Success.code) {
          logger.logWarning("BleFTMSIndoorBikePeripheral", "Failed to set sim mode")
        }
      }
    }
  }

  inner class DefaultCadenceDataSource : CadenceDataSource {
    private val listeners = mutableListOf<CadenceDataSource.Listener>()

    override val name: String = device.deviceName
    override val deviceId: DeviceId = device.id

    /**
     * Listeners are kept in a plain list, so subscribing the same listener twice delivers each
     * value twice, and one cancel removes just one entry.
     */
    override fun subscribe(listener: CadenceDataSource.Listener): Cancellable {
      listeners.add(listener)
      return Cancellable { listeners.remove(listener) }
    }

    fun notifyListeners(cadence: Cadence?) {
      listeners.forEach { it.onCadenceChanged(cadence) }
    }
  }

  inner class DefaultPowerDataSource : PowerDataSource {
    private val listeners = mutableListOf<PowerDataSource.Listener>()

    override val name: String = device.deviceName
    override val deviceId: DeviceId = device.id

    override fun subscribePower(listener: PowerDataSource.Listener): Cancellable {
      listeners.add(listener)
      return Cancellable { listeners.remove(listener) }
    }

    fun notifyListeners(power: Power?) {
      listeners.forEach { it.onPower(power) }
    }
  }

  /**
   * Holds the indoor-bike-data subscription. Each new subscription is passed to
   * updatesCancellable.replace, and cancelUpdates cancels it; listenToUpdates can be reached both
   * directly and after the control handshake.
   */
  inner class MeasurementListener(
    private val powerCallback: (Power) -> Unit,
    private val cadenceCallback: (Cadence) -> Unit
  ) {
    private val updatesCancellable = ReplacingCancellable()

    fun cancelUpdates() {
      updatesCancellable.cancel()
    }

    fun listenToUpdates() {
      logger.logInfo("BleFTMSIndoorBikePeripheral", "Listening to indoor bike data...")
      updatesCancellable.replace(device.listenCharacteristic(BleServices.FitnessMachineService.uuid, BleCharacteristics.IndoorBikeDataCharacteristic.uuid) {
        val parsed = IndoorBikeDataCharacteristic.parseMeasurement(it)
        // Fields the packet does not carry parse to null and are skipped, so a packet without
        // cadence leaves cadence subscribers untouched.
        parsed.instantaneousPower?.let(powerCallback)
        parsed.instantaneousCadence?.let(cadenceCallback)
      })
    }

    /**
     * The CCCD write that enables indications on the control point comes first. The control
     * request then runs whatever result the write reports, and that result is only logged.
     */
    fun requestIndications(onFailedToRequestControl: () -> Unit) {
      device.writeDescriptor(
        serviceUUID = BleServices.FitnessMachineService.uuid,
        characteristicUUID = BleCharacteristics.FitnessMachineControlPointCharacteristic.uuid,
        descriptorUUID = getCccdUuid(),
        value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
      ) { result ->
        logger.logInfo("BleFTMSIndoorBikePeripheral", "Requesting indications success : $result")
        requestTrainerControl(onFailedToRequestControl)
      }
    }

    private fun requestTrainerControl(onFailedToRequestControl: () -> Unit) {
      logger.logInfo("BleFTMSIndoorBikePeripheral", "Requesting trainer control...")
      device.writeCharacteristicWithResult(BleServices.FitnessMachineService.uuid, BleCharacteristics.FitnessMachineControlPointCharacteristic.uuid, byteArrayOf(OpCodes.RequestControl.code)) { responseValue ->
        val resultCode = responseValue.getOrNull(0)
        // An empty response, or any first byte other than Success, is a failure. The measurement
        // subscription starts either way, so power and cadence keep flowing when control is
        // refused.
        val result = resultCode != null && resultCode == OpCodes.Success.code
        logger.logInfo("BleFTMSIndoorBikePeripheral", "Requesting trainer control success : $result")
        if (!result) {
          onFailedToRequestControl()
        }

        listenToUpdates()
      }
    }
  }

  /**
   * Byte values written to the control point; Success is compared with the first byte of each
   * reply.
   */
  enum class OpCodes(val code: Byte) {
    Success(0x80.toByte()),
    RequestControl(0x00),
    SetTargetPower(0x05),
    SetSimulationParameters(0x11),
  }
}
