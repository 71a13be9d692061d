/*
 * Zero-argument action that clears the speed by passing null to its callback.
 */
package cc.join.features.running.settings

import cc.join.Speed

class ClearSpeedAction(
    private val onSpeedChange: (Speed?) -> Unit
) : () -> Unit {

    override fun invoke() {
        onSpeedChange(null)
    }
}
