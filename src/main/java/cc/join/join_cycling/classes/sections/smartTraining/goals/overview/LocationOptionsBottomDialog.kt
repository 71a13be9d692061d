/*
 * Builds a bottom sheet of location filter buttons and reports the user's choice through a
 * callback. showCountryOptions inflates the sheet content, adds one "any" button, then adds one
 * button per Event.CountryCode entry in declaration order. It also registers a show listener that
 * expands the sheet fully.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.overview

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import cc.join.join_cycling.R
import cc.join.join_cycling.classes.models.events.Event

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class LocationOptionsBottomDialog(context: Activity) : BottomSheetDialog(context, R.style.c) {
    private val activity = context

    fun showCountryOptions(
        countryFilterSelected: (Event.CountryCode?) -> Unit
    ) {
        val inflater = activity.layoutInflater
        val view = inflater.inflate(R.layout.w, null)
        setContentView(view)
        val container = view.findViewById<ViewGroup>(R.id.a2)

        // The any button passes null to the callback, which means no country filter.
        val anyButton = inflater.inflate(R.layout.r, container, false) as Button
        anyButton.text = container.context.getString(R.string.f2)
        anyButton.setOnClickListener {
            onAnyLocationClick(countryFilterSelected, it)
        }
        container.addView(anyButton)

        // Each listener closes over its own entry's country code, so a tap reports that entry.
        Event.CountryCode.entries.forEach {
            val countryButton = inflater.inflate(R.layout.r, container, false) as Button
            countryButton.text = container.context.getString(it.descriptionResId)
            countryButton.setOnClickListener { countryButton ->
                onCountryOptionClick(countryFilterSelected, it, countryButton)
            }
            container.addView(countryButton)
        }

        // Call showCountryOptions before show(). Otherwise this listener is not registered in time
        // to expand the sheet when it first appears.
        setOnShowListener {
            expandSheet(it)
        }
    }

    /**
     * Does nothing when the interface is not a BottomSheetDialog or when the sheet frame R.id.b3
     * is not found.
     */
    private fun expandSheet(dialogInterface: DialogInterface?) {
        val dialog = dialogInterface as? BottomSheetDialog
        val bottomSheet =
            dialog?.findViewById<FrameLayout>(R.id.b3)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // Show the sheet in its expanded state
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
    }

    private fun onAnyLocationClick(
        countryFilterSelected: (Event.CountryCode?) -> Unit,
        view: View?
    ) {
        countryFilterSelected(null)
    }

    private fun onCountryOptionClick(
        countryFilterSelected: (Event.CountryCode?) -> Unit,
        countryCode: Event.CountryCode,
        view: View?
    ) {
        countryFilterSelected(countryCode)
    }
}
