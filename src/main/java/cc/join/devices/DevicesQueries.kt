/*
 * Reads and writes the devices table through a SqlDriver, encoding deviceType to a string with the
 * adapter on writes and decoding it on reads. Each write then calls notifyQueries for the
 * "devices" table, so live Query objects over that table re-run.
 */
package cc.join.devices

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

import cc.join.SessionDeviceType

public class DevicesQueries(
  driver: SqlDriver,
  private val devicesAdapter: Devices.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index 0 to 2 in SELECT order, and a null column would throw at the !!
   * assertions.
   */
  public fun <T : Any> getDevicesMapped(mapper: (
    id: String,
    name: String,
    deviceType: SessionDeviceType,
  ) -> T): Query<T> = Query(-1_186_963_585, arrayOf("devices"), driver, "Devices.sq", "getDevices",
      "SELECT\n    id,\n    name,\n    deviceType\nFROM devices") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      devicesAdapter.deviceTypeAdapter.decode(cursor.getString(2)!!)
    )
  }

  public fun getDevices(): Query<Devices> = getDevicesMapped { id, name, deviceType ->
    Devices(
      id,
      name,
      deviceType
    )
  }

  public fun insertOrReplace(
    id: String,
    name: String,
    deviceType: SessionDeviceType,
  ) {
    driver.execute(1_735_120_064,
        """
    |INSERT OR REPLACE INTO devices(
    |    id,
    |    name,
    |    deviceType
    |) VALUES (?,?,?)
    """.trimMargin(), 3) {
          // Bind indices are zero-based and follow the three ? placeholders in column order.
          bindString(0, id)
          bindString(1, name)
          bindString(2, devicesAdapter.deviceTypeAdapter.encode(deviceType))
        }
    notifyQueries(1_735_120_064) { emit ->
      emit("devices")
    }
  }

  public fun clear() {
    driver.execute(1_979_865_205, """DELETE FROM devices""", 0)
    notifyQueries(1_979_865_205) { emit ->
      emit("devices")
    }
  }
}
