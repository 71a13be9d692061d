/*
 * Discovers peripherals, connects them through connection managers and publishes their data
 * sources to a repository while they stay connected. startScanning subscribes once to the
 * provider's connection managers and then starts a peripheral scan; each found peripheral gets a
 * manager that is asked to connect. Each manager's listener follows connection state: Connecting
 * records the device in the connecting repository, Connected removes it and registers its data
 * sources, and Disconnected, Terminated or Error remove it and drop those sources. The
 * subscription lives in scanCancellable and outlives the scan, so stopping a scan leaves connected
 * devices reporting until stopScanning.
 */
package cc.join.connections.datasources

import cc.join.Cancellable
import cc.join.CancellableBag
import cc.join.DeviceId
import cc.join.ReplacingCancellable
import cc.join.connections.Connection
import cc.join.connections.ConnectionManager
import cc.join.connections.discovery.ConnectingPeripheralsRepository
import cc.join.connections.discovery.FoundPeripheral
import cc.join.connections.discovery.PeripheralScanner
import cc.join.connections.peripherals.CadencePeripheral
import cc.join.connections.peripherals.HeartRatePeripheral
import cc.join.connections.peripherals.Peripheral
import cc.join.connections.peripherals.PowerPeripheral
import cc.join.connections.peripherals.SmartTrainerPeripheral
import cc.join.logging.logger

class DataSourceScanner(
    private val peripheralScanner: PeripheralScanner,
    private val connectionManagerProvider: ConnectionManagerProvider,
    private val dataSourceRepository: DataSourceRepository,
    private val connectingPeripheralsRepository: ConnectingPeripheralsRepository,
) {

    companion object {
        private const val TAG = "DataSourceScanner"
    }

    /**
     * Teardown for the connection-manager subscription; null means not subscribed. It is kept
     * apart from the scan handle so discovery can stop while connected devices keep feeding data.
     */
    private var scanCancellable: Cancellable? = null

    /**
     * Only managers with a known device are checked. Example: managers for A and B with
     * activeDeviceIds [A] disconnect B and drop B from the connecting repository, while A is
     * untouched.
     */
    fun disconnectInactiveDevices(activeDeviceIds: List<DeviceId>) {
        this.connectionManagerProvider.getConnectionManagers().forEach { connectionManager ->
            val info = connectionManager.deviceInfo
            if (info != null && activeDeviceIds.contains(info.id).not()) {
                connectionManager.disconnectDevice(info)
                connectingPeripheralsRepository.removePeripheral(info.id)
            }
        }
    }

    fun startScanning(): Cancellable {
        // Subscribes only on the first call since startup or the last stopScanning, so repeated
        // calls add scans but never a second subscription.
        if (scanCancellable == null) {
            replaceScanCancellable(listenToConnectionManagers())
        }
        // Every call starts a new scan, and the returned cancellable stops only that scan, not the
        // manager listening.
        val scanner = peripheralScanner.startScan(::onPeripheralFound)
        return Cancellable { cancelPeripheralScanning(scanner) }
    }

    fun stopScanning() {
        // Null cancels the whole subscription and marks it absent, so the next startScanning
        // subscribes again.
        replaceScanCancellable(null)
    }

    private fun replaceScanCancellable(cancellable: Cancellable?) {
        // Cancelling before storing keeps at most one subscription alive.
        scanCancellable?.cancel()
        scanCancellable = cancellable
    }

    private fun onPeripheralFound(foundPeripheral: FoundPeripheral) {
        // A null manager means the found peripheral is ignored.
        val connectionManager = this.connectionManagerProvider.createConnectionManager(foundPeripheral)
        connectionManager?.connect(foundPeripheral.deviceInfo)
    }

    private fun cancelPeripheralScanning(scannerCancellable: Cancellable) {
        logger.logInfo(TAG, "Stopping data source scanner")
        scannerCancellable.cancel()
    }

    private fun listenToConnectionManagers(): Cancellable {
        // Returns a no-op cancellable instead of subscribing twice.
        if (scanCancellable != null) {
            logger.logWarning(TAG, "Tried to start more than once")
            return Cancellable { }
        }
        logger.logInfo(TAG, "Starting data source scanner")

        // Collects each manager's teardown so one cancel reaches every manager seen so far.
        val cancellableBag = CancellableBag()
        val connectionManagersListener = this.connectionManagerProvider.subscribe { connectionManager ->
            listenToConnectionManager(cancellableBag, connectionManager)
        }

        return Cancellable { cancelConnectionManagerListening(connectionManagersListener, cancellableBag) }
    }

    private fun listenToConnectionManager(
        cancellableBag: CancellableBag,
        connectionManager: ConnectionManager,
    ) {
        // Holds the teardown for the connection the listener last reported, replaced on each
        // report.
        val perConnectionStateReplacingCancellable = ReplacingCancellable()
        // Holds the current data source registration, so a manager has one registration at a time.
        val perConnectionPeripheralCancellable = ReplacingCancellable()

        // With a null connection no state is observed, but the stored teardown still clears the
        // device's connecting entry.
        val addListenerCancellable = connectionManager.addListener { deviceInfo, connection ->
            val observeStateCancellable = connection?.observeState { state ->
                when (state) {
                    is Connection.ConnectionState.Connected -> {
                        if (deviceInfo != null) {
                            connectingPeripheralsRepository.removePeripheral(deviceInfo.id)
                        }
                        // Registration happens on every Connected state, replacing the earlier
                        // one.
                        val dataSourceCancellable = registerDataSourceForPeripheral(state.peripheral)
                        perConnectionPeripheralCancellable.replace(dataSourceCancellable)
                    }

                    is Connection.ConnectionState.Connecting -> {
                        if (deviceInfo != null) {
                            connectingPeripheralsRepository.addPeripheral(
                                deviceInfo.id,
                                deviceInfo.peripheralType,
                                deviceInfo.name,
                            )
                        }
                    }

                    is Connection.ConnectionState.Disconnected,
                    is Connection.ConnectionState.Terminated,
                    is Connection.ConnectionState.Error,
                    -> {
                        if (deviceInfo != null) {
                            connectingPeripheralsRepository.removePeripheral(deviceInfo.id)
                        }
                        // Drops the data sources while the listener stays in place for a
                        // reconnect.
                        perConnectionPeripheralCancellable.cancel()
                    }

                    is Connection.ConnectionState.Idle -> {
                        // nothing to do while idle
                    }
                }
            }

            // Stops state updates, drops the data sources and clears the connecting entry for this
            // connection.
            val connectionCancellable = Cancellable {
                observeStateCancellable?.cancel()
                perConnectionPeripheralCancellable.cancel()
                if (deviceInfo != null) {
                    connectingPeripheralsRepository.removePeripheral(deviceInfo.id)
                }
            }
            perConnectionStateReplacingCancellable.replace(connectionCancellable)
        }

        // Runs when the subscription is cancelled through the bag.
        cancellableBag.add {
            cancelConnectionListeners(perConnectionStateReplacingCancellable, addListenerCancellable)
        }
    }

    private fun cancelConnectionListeners(
        connectionStateCancellable: ReplacingCancellable,
        connectionsCancellable: Cancellable,
    ) {
        // Tears down the current connection before removing the listener that would report new
        // ones.
        connectionStateCancellable.cancel()
        connectionsCancellable.cancel()
    }

    private fun cancelConnectionManagerListening(
        newConnectionManagersListener: Cancellable,
        cancellableBag: CancellableBag,
    ) {
        // Unsubscribing first stops new managers being added to the bag while it is being
        // cancelled.
        newConnectionManagersListener.cancel()
        cancellableBag.cancel()
    }

    /**
     * Branches are tried in order, so a peripheral that is both a PowerPeripheral and a
     * CadencePeripheral takes the power branch only.
     */
    private fun registerDataSourceForPeripheral(peripheral: Peripheral): Cancellable {
        // The power branch always adds its power source and adds cadence and controllable sources
        // only when present; the smart trainer branch treats all three as optional.
        val cancellable = when (peripheral) {
            is HeartRatePeripheral -> peripheral.observeHeartRate(
                onAvailable = { dataSource -> dataSourceRepository.addDataSource(peripheral, dataSource) },
                onUnavailable = { dataSource -> dataSourceRepository.removeDataSource(peripheral, dataSource) },
            )

            is PowerPeripheral -> peripheral.observeDataSources(
                onAvailable = { powerDataSource, cadenceDataSource, controllableDataSource ->
                    dataSourceRepository.addDataSource(peripheral, powerDataSource)
                    cadenceDataSource?.let { dataSourceRepository.addDataSource(peripheral, it) }
                    controllableDataSource?.let { dataSourceRepository.addDataSource(peripheral, it) }
                },
                onUnavailable = { powerDataSource, cadenceDataSource, controllableDataSource ->
                    dataSourceRepository.removeDataSource(peripheral, powerDataSource)
                    cadenceDataSource?.let { dataSourceRepository.removeDataSource(peripheral, it) }
                    controllableDataSource?.let { dataSourceRepository.removeDataSource(peripheral, it) }
                },
            )

            is CadencePeripheral -> peripheral.observeCadence(
                onAvailable = { dataSource -> dataSourceRepository.addDataSource(peripheral, dataSource) },
                onUnavailable = { dataSource -> dataSourceRepository.removeDataSource(peripheral, dataSource) },
            )

            is SmartTrainerPeripheral -> peripheral.observeDataSources(
                onAvailable = { controllableDataSource, cadenceDataSource, powerDataSource ->
                    cadenceDataSource?.let { dataSourceRepository.addDataSource(peripheral, it) }
                    controllableDataSource?.let { dataSourceRepository.addDataSource(peripheral, it) }
                    powerDataSource?.let { dataSourceRepository.addDataSource(peripheral, it) }
                },
                onUnavailable = { controllableDataSource, cadenceDataSource, powerDataSource ->
                    controllableDataSource?.let { dataSourceRepository.removeDataSource(peripheral, it) }
                    cadenceDataSource?.let { dataSourceRepository.removeDataSource(peripheral, it) }
                    powerDataSource?.let { dataSourceRepository.removeDataSource(peripheral, it) }
                },
            )
        }

        // Cancelling stops the observation and removes every source of the peripheral, including
        // any never reported as unavailable.
        return Cancellable {
            cancellable.cancel()
            dataSourceRepository.removePeripheral(peripheral)
        }
    }

}
