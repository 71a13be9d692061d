/*
 * Shows a dialog with two number pickers whose ranges and labels depend on unitType: for HEIGHT
 * the first column runs from 3 to MAX_FEET and the second from 0 to MAX_INCHES, otherwise 88 to
 * 440 and 0 to 15. onCreate inflates the layout, binds the views, and only then applies the
 * typeface and configures the pickers, since both work through the fields that binding fills. Each
 * picker change is copied into primaryValue or secondaryValue by onValueChange. Confirm hands both
 * values to the listener's height or distance callback and closes the dialog.
 */
package cc.join.join_cycling.classes.customControls.heightPickerDialog

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.UnitType

class DoubleNumberPickerDialog(
    context: Context?,
    private val listener: DoubleNumberPickerDialogInterface,
    private val unitType: UnitType,
    initialValues: Pair<Int, Int>) : AlertDialog(context),
  NumberPicker.OnValueChangeListener
{
  // These are the upper bounds of the two pickers in HEIGHT mode; the matching lower bounds, 3 and
  // 0, are set in configurePickers.
  companion object {
    const val MAX_FEET = 8
    const val MAX_INCHES = 11
  }

  private var confirmButton: Button? = null
  private var cancelButton: Button? = null
  private var primaryUnitLabel: TextView? = null
  private var secondaryUnitLabel: TextView? = null
  private var primaryPicker: NumberPicker? = null
  private var secondaryPicker: NumberPicker? = null
  // A zero or negative initial value falls back to the unit's default, so Pair(0, 5) in HEIGHT
  // mode starts at 6 and 5. unitType is a constructor property, so it is already set when these
  // initializers call the default functions.
  private var primaryValue = if(initialValues.first > 0) initialValues.first else defaultPrimaryValue()
  private var secondaryValue = if(initialValues.second > 0) initialValues.second else defaultSecondaryValue()

  private fun applyTypeface() {
    primaryUnitLabel?.typeface = JOINApplication.gothamBookTypeface
    secondaryUnitLabel?.typeface = JOINApplication.gothamBookTypeface
  }
  // Each default lies inside its picker's range: 6 is within 3..8, and 176 is within 88..440.
  private fun defaultPrimaryValue(): Int {
    return when(unitType)
    {
      UnitType.HEIGHT -> 6
      else -> 176
    }
  }
  private fun defaultSecondaryValue(): Int {
    return when(unitType)
    {
      UnitType.HEIGHT -> 0
      else -> 0
    }
  }
  // Must run after setContentView; otherwise every lookup returns null, and the safe calls
  // silently skip the listener and label setup. The dialog itself is registered as the
  // value-change listener of both pickers.
  private fun bindViews() {
    confirmButton = findViewById<Button?>(R.id.ba)?.apply {
      setOnClickListener(::onConfirmClick)
    }
    cancelButton = findViewById<Button?>(R.id.O0)?.apply {
      setOnClickListener(::onCancelClick)
    }
    primaryPicker = findViewById<NumberPicker?>(R.id.t5)?.apply {
      setOnValueChangedListener(this@DoubleNumberPickerDialog)
    }
    secondaryPicker = findViewById<NumberPicker?>(R.id.Rd)?.apply {
      setOnValueChangedListener(this@DoubleNumberPickerDialog)
    }
    primaryUnitLabel = findViewById<TextView?>(R.id.w5)?.apply {
      text = if(unitType == UnitType.HEIGHT) JOINApplication.appContext.getString(R.string.mb) else JOINApplication.appContext.getString(R.string.zb)
    }
    secondaryUnitLabel = findViewById<TextView?>(R.id.Sd)?.apply {
      text = if(unitType == UnitType.HEIGHT) JOINApplication.appContext.getString(R.string.qb) else JOINApplication.appContext.getString(R.string.yb)
    }
  }
  // The bounds are set before value, so the stored value is placed into the final range; for
  // HEIGHT with stored 6 and 0, the pickers show 6 of 3..8 and 0 of 0..11.
  private fun configurePickers() {
    primaryPicker?.apply {
      maxValue = if(unitType == UnitType.HEIGHT) DoubleNumberPickerDialog.MAX_FEET else 440
      minValue = if(unitType == UnitType.HEIGHT) 3 else 88
      value = primaryValue
    }
    secondaryPicker?.apply {
      maxValue = if(unitType == UnitType.HEIGHT) DoubleNumberPickerDialog.MAX_INCHES else 15
      minValue = when(unitType)
      {
        UnitType.HEIGHT -> 0
        else -> 0
      }
      value = secondaryValue
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.s0)
    bindViews()
    applyTypeface()
    configurePickers()
  }
  // Reports the values last recorded by onValueChange rather than reading the pickers again.
  // Cancel closes the dialog without calling the listener.
  private fun onConfirmClick(view: View) {
    if(unitType == UnitType.HEIGHT)
      listener.onHeightSet(primaryValue, secondaryValue)
    else listener.onDistanceSet(primaryValue, secondaryValue)
    dismiss()
  }
  private fun onCancelClick(view: View) {
    // Dismiss.
    dismiss()
  }

  // Any picker other than primaryPicker updates secondaryValue; only the two pickers wired in
  // bindViews use this listener.
  override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
    if(picker == primaryPicker)
      primaryValue = newVal
    else secondaryValue = newVal
  }
}
