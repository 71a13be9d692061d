/*
 * Gives the laps table's offset column a millisecond Duration adapter.
 */
package cc.join.sqldelight.laps

import cc.join.laps.Laps
import cc.join.sqldelight.adapters.DurationLongColumnAdapter

fun lapsAdapter(): Laps.Adapter =
    Laps.Adapter(
        offsetAdapter = DurationLongColumnAdapter,
    )
