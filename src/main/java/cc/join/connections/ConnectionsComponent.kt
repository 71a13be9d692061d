/*
 * Assembles the connection layer from BLE service components, one per peripheral type, plus extra
 * data sources. The Builder collects them, rejects a second component for the same peripheral
 * type, and in build creates a CombiningBleDeviceScanner keyed by service UUID. The component
 * passes that scanner, a connection-manager provider keyed by peripheral type, and shared
 * in-memory stores of available data sources and connecting peripherals into a DataSourceScanner.
 * It exposes active data sources, device data and resistance control, all built on those stores.
 */
package cc.join.connections

import android.content.Context

import cc.join.connections.data.DefaultDeviceDataProvider
import cc.join.connections.data.DefaultResistanceController
import cc.join.connections.data.DeviceDataProvider
import cc.join.connections.data.ResistanceController
import cc.join.connections.datasources.ActiveDataSourcesProvider
import cc.join.connections.datasources.AvailableDataSourcesProvider
import cc.join.connections.datasources.DataSource
import cc.join.connections.datasources.DataSourceScanner
import cc.join.connections.datasources.DefaultActiveDataSourcesProvider
import cc.join.connections.datasources.DefaultConnectionManagerProvider
import cc.join.connections.datasources.MemoryAvailableDataSourcesProvider
import cc.join.connections.discovery.CombiningBleDeviceScanner
import cc.join.connections.discovery.ConnectingPeripheralsProvider
import cc.join.connections.discovery.MemoryConnectingPeripheralsRepository
import cc.join.connections.discovery.PeripheralScanner

class ConnectionsComponent private constructor(
	scanner: PeripheralScanner,
	serviceComponents: List<BleServiceComponent>,
	dataSources: List<DataSource> = emptyList()
) {

	class Builder(
		private val context: Context
	) {
		fun addServiceComponent(serviceComponent: BleServiceComponent) = apply {
			// Both the scanner map and the connection-manager map are built with associate, which
			// keeps only the last entry for a repeated key; this check stops a second component
			// from quietly replacing the first one for its type.
			check(serviceComponent.peripheralType !in serviceComponents.map { it.peripheralType }) {
				"Component for ${serviceComponent.peripheralType} was already provided"
			}
			serviceComponents.add(serviceComponent)
		}

		fun addDataSource(dataSource: DataSource) = apply {
			dataSources.add(dataSource)
		}

		fun build() = ConnectionsComponent(
			scanner = CombiningBleDeviceScanner(
				context,
				serviceComponents.associate { it.serviceUUID to (it.peripheralType to it.bleScanResultRequirement) }
			),
			serviceComponents = serviceComponents,
			dataSources = dataSources
		)

		private val serviceComponents = mutableListOf<BleServiceComponent>()
		private val dataSources = mutableListOf<DataSource>()
	}

	private val scanner = scanner
	private val serviceComponents = serviceComponents
	private val dataSources = dataSources
	/**
	 * A single in-memory store, seeded with the builder's data sources, is passed to
	 * dataSourceScanner as its repository and is also exposed as availableDataSourcesProvider, so
	 * both use the same instance.
	 */
	private val availableDataSources = MemoryAvailableDataSourcesProvider(dataSources)
	val availableDataSourcesProvider: AvailableDataSourcesProvider = availableDataSources
	/**
	 * This one instance is both dataSourceScanner's repository and the
	 * connectingPeripheralsProvider seen by callers.
	 */
	private val connectingPeripherals = MemoryConnectingPeripheralsRepository()


	/**
	 * Listens for the scan results of the [scanner].
	 */
	val dataSourceScanner = DataSourceScanner(
		peripheralScanner = scanner,
		connectionManagerProvider = DefaultConnectionManagerProvider(serviceComponents.associate { it.peripheralType to it.connectionManagerFactory }),
		dataSourceRepository = availableDataSources,
		connectingPeripheralsRepository = connectingPeripherals
	)
	/**
	 * Properties are initialised from top to bottom, so this must come after
	 * availableDataSourcesProvider and before deviceDataProvider and resistanceController, which
	 * both read from it.
	 */
	val activeDataSourcesProvider: ActiveDataSourcesProvider = DefaultActiveDataSourcesProvider(availableDataSourcesProvider)
	val connectingPeripheralsProvider: ConnectingPeripheralsProvider = connectingPeripherals

	/**
	 * Provides device data from the active data sources.
	 */
	val deviceDataProvider: DeviceDataProvider = DefaultDeviceDataProvider(activeDataSourcesProvider)

	/**
	 * Controls resistance through the active data sources.
	 */
	val resistanceController: ResistanceController = DefaultResistanceController(activeDataSourcesProvider)
}
