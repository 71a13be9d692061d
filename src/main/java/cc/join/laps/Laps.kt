/*
 * Lap row type; its Adapter stores the Duration offset as Long.
 */
package cc.join.laps

import app.cash.sqldelight.ColumnAdapter
import kotlin.time.Duration

data class Laps(val offset: Duration) {
    class Adapter(val offsetAdapter: ColumnAdapter<Duration, Long>)
}
