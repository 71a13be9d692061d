package androidx.compose.ui.focus

import kotlin.jvm.internal.FunctionAdapter

private class FocusPropertiesScopeAdapter(
    private val function: (FocusProperties) -> Unit
) : FocusPropertiesScope, FunctionAdapter {
    override fun a(focusProperties: FocusProperties) {
        function(focusProperties)
    }

    override val functionDelegate = function

    /**
     * Two adapters wrapping the same function compare equal, whichever adapter instance holds it.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is FocusPropertiesScope) return false
        if (other !is FunctionAdapter) return false
        return functionDelegate == other.functionDelegate
    }

    /**
     * Hashes the wrapped function so equal adapters share a hash code.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
