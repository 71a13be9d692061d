/*
 * Callback run after a quick ride is created, updated or deleted.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

interface QuickRideInputBottomDialogListener {
    fun onQuickRideActionCompleted()
}
