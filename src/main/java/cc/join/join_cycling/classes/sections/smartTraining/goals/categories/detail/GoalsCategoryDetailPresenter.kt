/*
 * Holds a goal category's name, description, icon and goals, and serves them to GoalsInfoAdapter:
 * a header at position 0, then one row per goal. Tapping a row pushes a GoalDetailFragment for
 * that goal, and close pops the back stack. State is saved in a Bundle with the goals as Gson
 * JSON. restoreState reads it back and pops the screen when the goals cannot be parsed.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail

import android.os.Bundle

import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.sections.smartTraining.goals.detail.GoalDetailFragment
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder

import com.google.gson.Gson

class GoalsCategoryDetailPresenter(
    mInterface: GoalsCategoryDetailInterface,
    name: String,
    description: String?,
    icon: String?,
    goalsList: List<Goal>
) : RestorableInterface, GoalsInfoAdapterInterface {

    /**
     * Built during construction with this presenter as its data source, so the fragment can fetch
     * it right after creating the presenter.
     */
    val adapter = GoalsInfoAdapter(this)

    private val view: GoalsCategoryDetailInterface = mInterface
    private var goals: List<Goal> = goalsList
    private var name: String = name
    /**
     * Declared without an initializer and given its value in the init block at the end of the
     * class.
     */
    private var description: String?
    private var icon: String?

    private fun openGoalDetail(goal: Goal) {
        val fragment: GoalDetailFragment = GoalDetailFragment.newInstance(goal, null)
        view.pushFragment(fragment)
    }

    private fun openGoalAt(index: Int) {
        openGoalDetail(goals[index])
    }

    fun onCloseClicked() {
        view.popBackStack()
    }

    override fun getHeaderInfo(): GoalsInfoHeaderViewHolder.CellInfo {
        return GoalsInfoHeaderViewHolder.CellInfo(name, description, icon)
    }

    override fun getCellInfo(position: Int): GoalsInfoViewHolder.CellInfo? {
        // Position 0 is the header, so rows are shifted by one. For example, position 3 maps to
        // goals[2].
        val index = position - 1

        // A position past the last goal returns null, and the adapter then binds nothing.
        if (index >= goalCount) {
            return null
        }

        val goal = goals[index]
        return GoalsInfoViewHolder.CellInfo(
            goal.name ?: "-",
            goal.description ?: "-",
            null
        ) { openGoalAt(index) }
    }

    /**
     * One extra item for the header. An empty goal list still yields 1, showing only the header.
     */
    override fun getItemCount(): Int = goalCount + 1

    private val goalCount: Int
        get() = goals.size

    fun onViewResumed() {
        view.applyLightStatusBar()
    }

    fun onViewCreated() {
        view.setupViews()
        // Runs after setupViews attached the adapter, refreshing the header and every goal row.
        adapter.notifyItemRangeChanged(0, goalCount + 1)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        // The name falls back to "" when absent. Description and icon come back null when absent,
        // because saveState skips nulls.
        this.name = savedInstanceState.getString("nameKey", "")
        this.description = savedInstanceState.getString("descriptionKey")
        this.icon = savedInstanceState.getString("iconKey")

        val gson: Gson = GsonHelper.buildDeserializerGson()
        // A missing key gives an empty string, for which Gson returns null. Malformed JSON throws
        // and is also turned into null.
        val goalsString: String = savedInstanceState.getString("goalsKey", "")
        val goalsArray: Array<Goal>? = try {
            gson.fromJson(
                goalsString,
                Array<Goal>::class.java
            )
        } catch (e: java.lang.Exception) {
            null
        }

        // When the goals cannot be read, the screen closes instead of showing a category with no
        // goals.
        goalsArray?.toList().let {
            if (it != null) {
                goals = it
            } else {
                view.popBackStack()
            }
        }
    }

    override fun saveState(outState: Bundle) {
        outState.putString("nameKey", this.name)

        // Null values are left out, so restoreState reads them back as null.
        if (this.description != null) {
            outState.putString("descriptionKey", this.description)
        }

        if (this.icon != null) {
            outState.putString("iconKey", this.icon)
        }

        val gson: Gson = GsonHelper.buildSerializerGson()
        val goalsString: String? =
            try {
                gson.toJson(
                    this.goals
                )
            } catch (e: java.lang.Exception) {
                null
            }
        // If serialization fails, goalsKey is not written, and the next restoreState will pop the
        // screen.
        if (goalsString != null) {
            outState.putString("goalsKey", goalsString)
        }
    }

    /**
     * Runs after the property initializers. This block is what gives description and icon their
     * values; the other two assignments repeat values already set.
     */
    init {
        this.name = name
        this.description = description
        this.icon = icon
        this.goals = goalsList
    }
}
