/*
 * Reads, inserts and deletes rows of the laps table through the SQLDelight driver, converting
 * offsets with the lap adapter. After each insert or delete it notifies listeners of the laps
 * table so that live getLaps queries re-run.
 */
package cc.join.laps

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import kotlin.time.Duration

class LapsQueries(
    driver: SqlDriver,
    private val lapsAdapter: Laps.Adapter,
) : TransacterImpl(driver) {
    /**
     * Rows come back sorted by ascending offset, each decoded from its Long column.
     */
    fun getLaps(): Query<Duration> = Query(-1571500068, arrayOf("laps"), driver, "Laps.sq", "getLaps", "SELECT\n    offset\nFROM laps ORDER BY offset ASC") { cursor ->
      lapsAdapter.offsetAdapter.decode(cursor.getLong(0)!!)
    }
    
    fun add(offset: Duration) {
      driver.execute(-906357553, """
          |INSERT INTO laps(
          |    offset
          |) VALUES (?)
          """.trimMargin(), 1) {
            bindLong(0, lapsAdapter.offsetAdapter.encode(offset))
          }
      notifyQueries(-906357553) { emit ->
        emit("laps")
      }
    }
    
    fun clear() {
      driver.execute(870842107, """DELETE FROM laps""", 0)
      notifyQueries(870842107) { emit ->
        emit("laps")
      }
    }
}
