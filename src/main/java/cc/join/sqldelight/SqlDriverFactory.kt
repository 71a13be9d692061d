/*
 * Abstracts opening a driver for a synchronous schema, with optional AfterVersion callbacks to run
 * during schema upgrades.
 */
package cc.join.sqldelight

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

public interface SqlDriverFactory {
  public fun createDriver(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    vararg callbacks: AfterVersion
  ): SqlDriver
}
