/*
 * Backs a RecyclerView list whose row count, row types and cell models all come from
 * SmartTrainingDetailAdapterInterface; the adapter itself holds no data. Type 0 rows show an
 * activity cell and type 1 rows show a planned section cell. Every planned section holder gets the
 * same shared click listeners, and each listener calls one interface method with no row position,
 * so the interface must already know which section a click refers to.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailActivityViewHolder
import cc.join.join_cycling.classes.views.viewHolders.SmartTrainingDetailPlannedSectionViewHolder

class SmartTrainingDetailAdapter(mInterface: SmartTrainingDetailAdapterInterface) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Every use checks this for null and then does nothing or returns an empty result.
     */
    private val adapterInterface: SmartTrainingDetailAdapterInterface? = mInterface

    /**
     * Created once per adapter and shared by all bound rows, so a click carries no position. The
     * clicked view is passed to the handler but not used.
     */
    private val workoutDetailClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleWorkoutDetailClick(view)
    }
    private val replaceWorkoutClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleReplaceWorkoutClick(view)
    }
    private val rideDetailClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleRideDetailClick(view)
    }
    private val suggestionExplanationClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleSuggestionExplanationClick(view)
    }
    private val addActionClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleAddActionClick(view)
    }
    private val performanceTestInfoClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handlePerformanceTestInfoClick(view)
    }
    private val addRideOrWorkoutClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleAddRideOrWorkoutClick(view)
    }
    private val quickRideClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleQuickRideClick(view)
    }
    private val externalLinkClickListener: View.OnClickListener = View.OnClickListener { view ->
        this.handleExternalLinkClick(view)
    }

    /**
     * All nine handlers follow this shape: check for an interface, then call its one matching
     * method.
     */
    private fun handleWorkoutDetailClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.openWorkoutDetail()
        }
    }

    private fun handleReplaceWorkoutClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.onReplaceWorkoutClicked()
        }
    }

    private fun handleRideDetailClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.openRideDetail()
        }
    }

    private fun handleSuggestionExplanationClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.openSuggestionExplanation()
        }
    }

    private fun handleAddActionClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.onAddActionClicked()
        }
    }

    private fun handlePerformanceTestInfoClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.openPerformanceTestInfo()
        }
    }

    private fun handleAddRideOrWorkoutClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.onAddRideOrWorkoutRequested()
        }
    }

    private fun handleQuickRideClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.onQuickRideClicked()
        }
    }

    private fun handleExternalLinkClick(view: View?) {
        if (adapterInterface != null) {
            adapterInterface.openExternalLink()
        }
    }

    /**
     * Without an interface, the list is empty.
     */
    public override fun getItemCount(): Int {
        return if (adapterInterface != null) adapterInterface.getItemCount() else 0
    }

    public override fun getItemViewType(position: Int): Int {
        // Falls back to type 1, which onCreateViewHolder maps to the planned section layout.
        return if (adapterInterface != null) adapterInterface.getItemViewType(position) else 1
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Skips positions at or past the current count, so the interface is never asked for a cell
        // it no longer has; for example, a bind for position 5 is dropped once the count is 5.
        if (adapterInterface == null || position >= this.getItemCount()) {
            return
        }

        // The holder class chosen in onCreateViewHolder decides which cell builder is asked.
        // Activity cells get no click listeners.
        if (holder is SmartTrainingDetailActivityViewHolder) {
            holder.bind(
                adapterInterface.buildActivityCell(position)
            )
        } else if (holder is SmartTrainingDetailPlannedSectionViewHolder) {
            // The listener order must match the parameter order of the holder's bind method. All
            // nine share one type, so a swap still compiles.
            holder.bind(
                adapterInterface.buildPlannedSectionCell(position),
                this.workoutDetailClickListener,
                this.replaceWorkoutClickListener,
                this.rideDetailClickListener,
                this.addRideOrWorkoutClickListener,
                this.quickRideClickListener,
                this.externalLinkClickListener,
                this.suggestionExplanationClickListener,
                this.addActionClickListener,
                this.performanceTestInfoClickListener
            )
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder

        // Type 0 inflates the activity row layout and type 1 the planned section layout, neither
        // attached to parent, since RecyclerView adds the row itself.
        if (viewType == 0) {
            val itemView: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.l0, parent, false)
            holder = SmartTrainingDetailActivityViewHolder(itemView)
        } else if (viewType != 1) {
            holder = SmartTrainingDetailPlannedSectionViewHolder(View(JOINApplication.getAppContext()))
        } else {
            val itemView: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.n0, parent, false)
            holder = SmartTrainingDetailPlannedSectionViewHolder(itemView)
        }

        return holder
    }
}
