/*
 * Row type for the devices table, whose Adapter converts deviceType to and from a stored string.
 */
package cc.join.devices

import app.cash.sqldelight.ColumnAdapter

import cc.join.SessionDeviceType

data class Devices(
  val id: String,
  val name: String,
  val deviceType: SessionDeviceType,
) {
  class Adapter(
    val deviceTypeAdapter: ColumnAdapter<SessionDeviceType, String>,
  )
}
