/*
 * Shows one of three panels at a time: a horizontal list of nearby cyclists, a permission panel or
 * a loading panel. Each constructor skips setup in the layout editor preview and otherwise runs
 * initViews, which inflates the layout, binds the child views, sets typefaces and configures the
 * list. The lateinit fields are usable only after that. Callers then supply the list adapter and a
 * settings click listener, and pick the visible panel with setLayoutMode.
 */
package cc.join.join_cycling.classes.customControls.nearbyCyclistsView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeButton

class NearbyCyclistsView : RelativeLayout {

    /**
     * These fields are bound in initViews, which is skipped in edit mode, so touching them there
     * throws UninitializedPropertyAccessException.
     */
    lateinit var nearbyCyclistRecyclerView: RecyclerView

    lateinit var settingsButton: ShadeButton

    lateinit var permissionLayout: RelativeLayout

    lateinit var loadingLayout: RelativeLayout

    lateinit var loadingProgressBar: ProgressBar

    constructor(context: Context?) : super(context) {
        // In the editor preview the view stays empty, so no inflation or application-level
        // typeface lookups happen there.
        if (isInEditMode) {
            return
        }
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            return
        }
        initViews()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (isInEditMode) {
            return
        }
        initViews()
    }

    private fun configureRecyclerView() {
        // The list scrolls horizontally and is not reversed. setHasFixedSize tells RecyclerView
        // that adapter content changes will not resize the list itself, so it can skip relayout.
        val layoutManager = LinearLayoutManager(JOINApplication.appContext, LinearLayoutManager.HORIZONTAL, false)
        nearbyCyclistRecyclerView.layoutManager = layoutManager
        nearbyCyclistRecyclerView.setHasFixedSize(true)
    }

    private fun applyTypefaces(root: View) {
        // Both lookups need the inflated layout, and settingsButton must already be bound.
        val textView = root.findViewById<TextView>(R.id.eb)
        textView.typeface = JOINApplication.gothamBookTypeface

        settingsButton.typeface = JOINApplication.gothamMediumTypeface
    }

    // region - UI initialization

    private fun initViews() {
        val inflater = LayoutInflater.from(context)
        // Attaches the inflated children directly to this view, so the findViewById calls below
        // can find them.
        inflater.inflate(R.layout.x0, this)

        nearbyCyclistRecyclerView = findViewById(R.id.t9)
        settingsButton = findViewById(R.id.fe)
        permissionLayout = findViewById(R.id.db)
        loadingLayout = findViewById(R.id.i8)
        loadingProgressBar = findViewById(R.id.j8)

        // Must come after the findViewById calls, because applyTypefaces reads settingsButton.
        applyTypefaces(rootView)
        configureRecyclerView()
    }

    // endregion

    // region - Adapter management

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
        // Passing null detaches the current adapter and empties the list.
        nearbyCyclistRecyclerView.adapter = adapter
    }

    // endregion

    // region - Layout Mode
    fun setLayoutMode(mode: NearbyCyclistsLayoutMode) {
        // Exactly one panel becomes VISIBLE. The other two are set to GONE, so they take no layout
        // space.
        when (mode) {
            NearbyCyclistsLayoutMode.LOADING -> {
                loadingLayout.visibility = View.VISIBLE
                permissionLayout.visibility = View.GONE
                nearbyCyclistRecyclerView.visibility = View.GONE
            }
            NearbyCyclistsLayoutMode.PERMISSIONS -> {
                loadingLayout.visibility = View.GONE
                permissionLayout.visibility = View.VISIBLE
                nearbyCyclistRecyclerView.visibility = View.GONE
            }
            NearbyCyclistsLayoutMode.CYCLISTS -> {
                loadingLayout.visibility = View.GONE
                permissionLayout.visibility = View.GONE
                nearbyCyclistRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    // endregion

    // region - Settings button
    fun setSettingsButtonListener(listener: View.OnClickListener?) {
        // The wrapper always hands settingsButton to the listener as the clicked view. A null
        // listener still leaves a click handler installed, which then does nothing.
        settingsButton.setOnClickListener { listener?.onClick(settingsButton) }
    }
    // endregion
}
