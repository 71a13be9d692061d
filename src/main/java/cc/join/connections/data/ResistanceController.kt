/*
 * Contract for setting a target power or resetting resistance, where each call returns a
 * Cancellable.
 */
package cc.join.connections.data

import cc.join.Cancellable
import cc.join.Power

interface ResistanceController {

    fun setTargetPower(power: Power): Cancellable

    fun resetResistance(): Cancellable
}
