/*
 * Converts between Kotlin Duration values and whole milliseconds stored in an integer column.
 */
package cc.join.sqldelight.adapters

import app.cash.sqldelight.ColumnAdapter
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object DurationLongColumnAdapter : ColumnAdapter<Duration, Long> {
    /**
     * Any sub-millisecond part is dropped, so 1.9 ms is stored as 1 and decodes back as 1 ms.
     */
    override fun encode(value: Duration): Long = value.inWholeMilliseconds

    override fun decode(databaseValue: Long): Duration = databaseValue.toDuration(DurationUnit.MILLISECONDS)
}
