package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext

/**
 * Channel flow that collects the upstream flow [d] through [r].
 */
internal abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val d: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    // Collects the upstream flow into the given collector
    protected abstract suspend fun r(collector: FlowCollector<T>)

    /**
     * OPTIONAL_CHANNEL means no buffering was asked for, so upstream can run in the collector's
     * coroutine when the contexts allow it.
     */
    override suspend fun collect(collector: FlowCollector<T>) {
        // Fast path when no channel is needed: collect upstream directly
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            val collectContext = currentCoroutineContext()
            val newContext = collectContext.newCoroutineContext(context)
            // Nothing changes, so collect directly with no channel or context switch.
            if (newContext == collectContext) {
                return r(collector)
            } else if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // Only non-dispatcher elements differ, so switch context without dispatching and
                // stay on the same thread.
                return q(collector, newContext)
            }
        }
        // A different dispatcher or a real capacity needs the channel-backed producer.
        super.collect(collector)
    }


    // Collects upstream in the new context without dispatching
    private suspend fun q(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // The collector is wrapped so emissions run back in the collector's own context.
        withContextUndispatched(newContext, collector.withUndispatchedContextCollector(currentCoroutineContext())) {
            r(it)
        }
    }

    // Sends the upstream values into the producer scope
    override suspend fun collectTo(scope: ProducerScope<T>) = r(SendingCollector(scope))

    override fun toString(): String = "$d -> ${super.toString()}"
}
