/*
 * Builds the app's SQLDelight driver. createDriver first checks that it is off the main thread. It
 * then opens an AndroidSqliteDriver over the named database file, using the schema and its
 * after-version callbacks, and wraps it. The wrapper repeats the same thread check before
 * forwarding each query, execute, transaction and close call. Members the wrapper does not
 * override go straight to the inner driver through Kotlin delegation, without a check.
 */
package cc.join.join_cycling

import android.content.Context
import android.os.Looper
import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import cc.join.sqldelight.SqlDriverFactory

class AndroidSqlDriverFactory(
    private val context: Context,
    private val databaseName: String = "join.db"
) : SqlDriverFactory {

    /**
     * A SqlDriver wrapper that enforces background thread execution.
     * This helps catch accidental main-thread database operations.
     */
    private class MainThreadCheckingSqlDriver(
        private val delegate: AndroidSqliteDriver,
    ) : SqlDriver by delegate {
        /**
         * Throws IllegalStateException when the calling thread's looper is the main looper. A
         * background thread with no looper gets null from myLooper and passes.
         */
        private fun checkMainThread() {
            check(Looper.myLooper() != Looper.getMainLooper()) {
                "Executing on main thread."
            }
        }

        override fun currentTransaction(): Transacter.Transaction? {
            checkMainThread()
            return delegate.currentTransaction()
        }

        override fun execute(
            identifier: Int?,
            sql: String,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<Long> {
            checkMainThread()
            return delegate.execute(identifier, sql, parameters, binders)
        }

        override fun <R> executeQuery(
            identifier: Int?,
            sql: String,
            mapper: (SqlCursor) -> QueryResult<R>,
            parameters: Int,
            binders: (SqlPreparedStatement.() -> Unit)?,
        ): QueryResult<R> {
            checkMainThread()
            return delegate.executeQuery(identifier, sql, mapper, parameters, binders)
        }

        override fun newTransaction(): QueryResult<Transacter.Transaction> {
            checkMainThread()
            return delegate.newTransaction()
        }

        override fun close() {
            checkMainThread()
            delegate.close()
        }
    }

    /**
     * Throws before any driver exists when called on the main thread. The schema is used twice:
     * once to create the driver, and once to build the open-helper callback that creates and
     * migrates the tables, running each AfterVersion at its version.
     */
    override fun createDriver(schema: SqlSchema<QueryResult.Value<Unit>>, vararg callbacks: AfterVersion): SqlDriver {
        // Prevent creating the driver on the main thread
        check(Looper.myLooper() != Looper.getMainLooper()) {
            "Creating SqlDriver on main thread"
        }

        // AndroidSqliteDriver takes a synchronous schema, the type the factory is given.
        val delegate = AndroidSqliteDriver(
            schema,
            context,
            databaseName,
            callback = AndroidSqliteDriver.Callback(schema, *callbacks),
        )
        // Callers only ever receive the checking wrapper, so later queries, executes, transactions
        // and close on this driver all go through the thread check.
        return MainThreadCheckingSqlDriver(delegate)
    }
}
