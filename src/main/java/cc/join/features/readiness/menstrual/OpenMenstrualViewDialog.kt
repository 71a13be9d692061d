/*
 * Callback that opens a dialog by setting the shared MutableState flag to true.
 */
package cc.join.features.readiness.menstrual

import androidx.compose.runtime.MutableState

internal class OpenMenstrualViewDialog(
    private val state: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        state.value = true
    }
}
