/*
 * Shows a bottom sheet with four toggleable bike type rows, seeded from the types passed in, and
 * reports the chosen set to a listener when the confirm button is tapped. setupWithTypes must run
 * before the sheet is shown: it inflates the content, records the initial selection, wires each
 * row's click to a toggle and sets a show listener that collapses the sheet. Each toggle flips one
 * flag, restyles its row and sets the confirm button's enabled state from whether the selection
 * differs from the initial one. Confirming collects the selected flags into an array in a fixed
 * order.
 */
package cc.join.join_cycling.classes.sections.events.overview

import android.app.Activity
import android.content.DialogInterface
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.BikeType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.getLabelRes
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

class EventsFilterBikeTypeBottomDialog(
    context: Activity
) : BottomSheetDialog(context, R.style.c) {
    private val activity: Activity = context
    /**
     * Snapshot of the selection passed to setupWithTypes; hasChanges compares the live flags
     * against these.
     */
    private var initialRoadBike: Boolean = false
    private var initialMountainBike: Boolean = false
    private var initialGravelBike: Boolean = false
    private var initialTrekkingBike: Boolean = false

    /**
     * Live selection, flipped by the toggle methods and read by onConfirm.
     */
    private var roadBikeSelected: Boolean = false
    private var mountainBikeSelected: Boolean = false
    private var gravelBikeSelected: Boolean = false
    private var trekkingBikeSelected: Boolean = false

    fun setupWithTypes(
        initialBikeTypes: Array<BikeType>?,
        listener: EventsFilterBikeTypeBottomDialogListener
    ) {
        val layout = this.activity.layoutInflater.inflate(R.layout.u, null)
        this.setContentView(layout)

        // A null array, or one without a given type, leaves that type unselected.
        this.initialRoadBike = (initialBikeTypes?.contains(BikeType.ROADBIKE) == true)
        this.initialMountainBike = (initialBikeTypes?.contains(BikeType.MOUNTAINBIKE) == true)
        this.initialGravelBike = (initialBikeTypes?.contains(BikeType.GRAVEL) == true)
        this.initialTrekkingBike = (initialBikeTypes?.contains(BikeType.TREKKINGBIKE) == true)

        this.roadBikeSelected = this.initialRoadBike
        this.mountainBikeSelected = this.initialMountainBike
        this.gravelBikeSelected = this.initialGravelBike
        this.trekkingBikeSelected = this.initialTrekkingBike

        // The button must exist in the layout, because the !! below throws before any row is
        // wired.
        val confirmButton: Button? = layout.findViewById(R.id.M1)
        confirmButton?.typeface = JOINApplication.gothamMediumTypeface
        confirmButton!!.setOnClickListener {
            onConfirm(listener)
        }

        // The row layout and image are declared non-null, so a missing id fails at the assignment,
        // while the text views are optional.
        val roadLayout: RelativeLayout = layout.findViewById(R.id.gd)
        val roadText: TextView? = layout.findViewById(R.id.hd)
        val roadImage: ImageView = layout.findViewById(R.id.fd)
        roadText?.typeface = JOINApplication.gothamBoldTypeface
        roadText?.text = JOINApplication.appContext.getString(BikeType.ROADBIKE.getLabelRes())
        // Styles each row from its initial state before any tap.
        updateRowStyle(this.roadBikeSelected, roadLayout, roadImage)
        roadLayout.setOnClickListener {
            toggleRoadBike(roadLayout, roadImage, confirmButton)
        }

        val mountainLayout: RelativeLayout = layout.findViewById(R.id.d9)
        val mountainText: TextView? = layout.findViewById(R.id.e9)
        val mountainImage: ImageView = layout.findViewById(R.id.c9)
        mountainText?.typeface = JOINApplication.gothamBoldTypeface
        mountainText?.text = JOINApplication.appContext.getString(BikeType.MOUNTAINBIKE.getLabelRes())
        updateRowStyle(this.mountainBikeSelected, mountainLayout, mountainImage)
        mountainLayout.setOnClickListener {
            toggleMountainBike(mountainLayout, mountainImage, confirmButton)
        }

        val gravelLayout: RelativeLayout = layout.findViewById(R.id.h1)
        val gravelText: TextView? = layout.findViewById(R.id.i1)
        val gravelImage: ImageView = layout.findViewById(R.id.g1)
        gravelText?.typeface = JOINApplication.gothamBoldTypeface
        gravelText?.text = JOINApplication.appContext.getString(BikeType.GRAVEL.getLabelRes())
        updateRowStyle(this.gravelBikeSelected, gravelLayout, gravelImage)
        gravelLayout.setOnClickListener {
            toggleGravelBike(gravelLayout, gravelImage, confirmButton)
        }

        val trekkingLayout: RelativeLayout = layout.findViewById(R.id.Eg)
        val trekkingText: TextView? = layout.findViewById(R.id.Fg)
        val trekkingImage: ImageView = layout.findViewById(R.id.Dg)
        trekkingText?.typeface = JOINApplication.gothamBoldTypeface
        trekkingText?.text = JOINApplication.appContext.getString(BikeType.TREKKINGBIKE.getLabelRes())
        updateRowStyle(this.trekkingBikeSelected, trekkingLayout, trekkingImage)
        trekkingLayout.setOnClickListener {
            toggleTrekkingBike(trekkingLayout, trekkingImage, confirmButton)
        }

        // The show listener runs on each show, so the sheet reopens collapsed every time.
        this.setOnShowListener { dialogInterface ->
            collapseSheetOnShow(dialogInterface)
        }
    }

    private fun updateRowStyle(
        isSelected: Boolean,
        layout: RelativeLayout,
        imageView: ImageView
    ) {
        // One flag chooses both the row background and the icon, so the two always agree.
        layout.background = ContextCompat.getDrawable(
            JOINApplication.appContext,
            if (isSelected) {
                R.drawable.r0
            } else {
                R.drawable.q0
            }
        )

        imageView.setImageDrawable(
            ContextCompat.getDrawable(
                JOINApplication.appContext,
                if (isSelected) {
                    R.drawable.f
                } else {
                    R.drawable.g
                }
            )
        )
    }

    private fun toggleRoadBike(
        layout: RelativeLayout,
        imageView: ImageView,
        confirmButton: Button?
    ) {
        // Flipping a flag twice returns it to its initial value.
        this.roadBikeSelected = !this.roadBikeSelected
        updateRowStyle(this.roadBikeSelected, layout, imageView)
        // E.g. initial {road}: tapping gravel gives {road, gravel} and enables the button; tapping
        // gravel again gives {road} and disables it.
        confirmButton?.setEnabled(hasChanges())
    }

    private fun toggleMountainBike(
        layout: RelativeLayout,
        imageView: ImageView,
        confirmButton: Button?
    ) {
        this.mountainBikeSelected = !this.mountainBikeSelected
        updateRowStyle(this.mountainBikeSelected, layout, imageView)
        confirmButton?.setEnabled(hasChanges())
    }

    private fun toggleGravelBike(
        layout: RelativeLayout,
        imageView: ImageView,
        confirmButton: Button?
    ) {
        this.gravelBikeSelected = !this.gravelBikeSelected
        updateRowStyle(this.gravelBikeSelected, layout, imageView)
        confirmButton?.setEnabled(hasChanges())
    }

    private fun toggleTrekkingBike(
        layout: RelativeLayout,
        imageView: ImageView,
        confirmButton: Button?
    ) {
        this.trekkingBikeSelected = !this.trekkingBikeSelected
        updateRowStyle(this.trekkingBikeSelected, layout, imageView)
        confirmButton?.setEnabled(hasChanges())
    }

    /**
     * True if any of the four flags differs from its snapshot, whatever order the rows were tapped
     * in.
     */
    fun hasChanges(): Boolean {
        return this.initialRoadBike != this.roadBikeSelected ||
            this.initialMountainBike != this.mountainBikeSelected ||
            this.initialGravelBike != this.gravelBikeSelected ||
            this.initialTrekkingBike != this.trekkingBikeSelected
    }

    /**
     * The array order is always road, mountain, gravel, trekking, whatever the tap order, and an
     * empty array is sent when nothing is selected. This method does not dismiss the dialog.
     */
    private fun onConfirm(listener: EventsFilterBikeTypeBottomDialogListener) {
        val selectedTypes: MutableList<BikeType> = mutableListOf()
        if (this.roadBikeSelected) {
            selectedTypes.add(BikeType.ROADBIKE)
        }

        if (this.mountainBikeSelected) {
            selectedTypes.add(BikeType.MOUNTAINBIKE)
        }

        if (this.gravelBikeSelected) {
            selectedTypes.add(BikeType.GRAVEL)
        }

        if (this.trekkingBikeSelected) {
            selectedTypes.add(BikeType.TREKKINGBIKE)
        }

        listener.onBikeTypesSelected(bikeTypes = selectedTypes.toTypedArray())
    }

    // Opens the sheet in its collapsed state
    private fun collapseSheetOnShow(dialogInterface: DialogInterface) {
        // Does nothing if the dialog is not a BottomSheetDialog or has no sheet container view.
        val bottomSheetDialog = dialogInterface as? BottomSheetDialog
        val bottomSheet = bottomSheetDialog?.findViewById<FrameLayout>(R.id.b3)

        if (bottomSheet != null) {
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
        }
    }
}
