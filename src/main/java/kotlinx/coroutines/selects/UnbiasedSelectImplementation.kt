/*
 * Runs a select that collects its clauses first instead of registering them immediately. When the
 * select runs, the clauses are registered in random order, so a clause's position in the select
 * block gives it no advantage. Each invoke overload only queues a ClauseData. doSelect shuffles
 * and registers the clauses before running the normal select logic.
 */
package kotlinx.coroutines.selects

import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal open class UnbiasedSelectImplementation<R>(context: CoroutineContext) : SelectImplementation<R>(context) {
    // Clauses collected before the select starts
    private val x = mutableListOf<ClauseData>()

    // Registers the collected clauses in random order
    private fun D() {
        try {
            x.shuffle()
            for (clause in x)
                clause.register()
        } finally {
            // The list is cleared even if a registration throws, so clauses never carry over into
            // another select.
            x.clear()
        }
    }

    override fun SelectClause0.invoke(block: suspend () -> R) {
        x += ClauseData(clauseObject, regFunc, processResFunc, PARAM_CLAUSE_0, block, onCancellationConstructor)
    }

    override fun <Q> SelectClause1<Q>.invoke(block: suspend (Q) -> R) {
        x += ClauseData(clauseObject, regFunc, processResFunc, null, block, onCancellationConstructor)
    }

    override fun <P, Q> SelectClause2<P, Q>.invoke(param: P, block: suspend (Q) -> R) {
        x += ClauseData(clauseObject, regFunc, processResFunc, param, block, onCancellationConstructor)
    }

    override suspend fun doSelect(): R {
        D()
        return super.doSelect()
    }
}
