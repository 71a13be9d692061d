/*
 * Callbacks that receive the confirmed pair of picker values, one per unit mode.
 */
package cc.join.join_cycling.classes.customControls.heightPickerDialog

interface DoubleNumberPickerDialogInterface {
  fun onHeightSet(heightFeet: Int, heightInches: Int)
  fun onDistanceSet(distance: Int, decimal: Int)
}
