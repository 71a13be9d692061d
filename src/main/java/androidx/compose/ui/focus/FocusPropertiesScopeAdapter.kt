/*
 * Wraps a lambda as a FocusPropertiesScope that forwards apply to it, with equality and hashing
 * taken from the wrapped function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.compose.ui.focus

import kotlin.jvm.internal.FunctionAdapter

private class FocusPropertiesScopeAdapter(
    private val function: (FocusProperties) -> Unit
) : FocusPropertiesScope, FunctionAdapter {
    override fun apply(focusProperties: FocusProperties) {
        function(focusProperties)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is FocusPropertiesScope) return false
        if (other !is FunctionAdapter) return false
        // Only another FunctionAdapter scope can match, by comparing wrapped functions, which
        // keeps equals consistent with hashCode below.
        return getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
