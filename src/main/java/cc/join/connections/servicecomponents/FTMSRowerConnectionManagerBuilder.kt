package cc.join.connections.servicecomponents

import android.content.Context
import cc.join.connections.ConnectionManager

/** Creates the FTMS rower connection manager for the captured context, ignoring the passed one. */
class FTMSRowerConnectionManagerBuilder(private val context: Context) : (Context) -> ConnectionManager {
    /**
     * Every call builds a fresh manager, so callers that need one instance must keep the result.
     */
    override fun invoke(it: Context): ConnectionManager {
        return ftmsRowerConnectionManager(context)
    }
}
