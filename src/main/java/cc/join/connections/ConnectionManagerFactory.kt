/*
 * Hands out one ConnectionManager per device id. It creates the manager on the first request by
 * running the factory lambda on the stored Context, then reuses it for later requests with the
 * same id.
 */
package cc.join.connections

import android.content.Context

import cc.join.DeviceId

class ConnectionManagerFactory(
	private val context: Context,
	private val factory: Context.() -> ConnectionManager
) {

	fun getManager(id: DeviceId): ConnectionManager {
		return managers.getOrPut(id) {
			factory(context)
		}
	}

	private val managers = mutableMapOf<DeviceId, ConnectionManager>()
}
