/*
 * Callbacks a seek bar forwards: progress updates plus the start and end of a touch drag.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

interface AvailabilitySeekBarInterface {
    fun onProgressChanged(progress: Int)

    fun onStartTrackingTouch()

    fun onStopTrackingTouch()
}
