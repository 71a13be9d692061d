/*
 * Supplies the rows of the subcategory list and handles this screen's navigation and saved state.
 * GoalsInfoAdapter pulls its count, header and cells from here. Row 0 carries the category's name
 * and description. Each later row is one subcategory, and clicking it pushes a
 * GoalsCategoryDetailFragment with that subcategory's goals. The category lives in
 * categorizedList, which saveState writes into a Bundle as JSON and restoreState reads back,
 * popping the screen when the read fails.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.subcategories

import android.os.Bundle
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail.GoalsCategoryDetailFragment
import cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail.GoalsInfoAdapter
import cc.join.join_cycling.classes.sections.smartTraining.goals.categories.detail.GoalsInfoAdapterInterface
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewProvider
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoHeaderViewHolder
import cc.join.join_cycling.classes.views.viewHolders.GoalsInfoViewHolder

class GoalsSubcategoriesPresenter(private val view: GoalsSubcategoriesInterface, private var categorizedList: GoalsOverviewProvider.CategorizedList): GoalsInfoAdapterInterface,
    RestorableInterface {

    private val adapter: GoalsInfoAdapter = GoalsInfoAdapter(this)

    /**
     * Only the subcategory's name and goals are passed on; the two other arguments are null.
     */
    private fun openCategoryDetail(item: GoalsOverviewProvider.SimpleList) {
        val goalsCategoryDetailFragment = GoalsCategoryDetailFragment.newInstance(item.name, null, null, item.goals)
        view.pushFragment(goalsCategoryDetailFragment)
    }

    // GoalsInfoAdapterInterface implementation
    override fun getItemCount(): Int {
        // One extra row for the header: three subcategories give four rows, with positions 1 to 3
        // mapping to list indices 0 to 2.
        return categorizedList.subcategoryList.size + 1
    }

    override fun getCellInfo(position: Int): GoalsInfoViewHolder.CellInfo {
        // Position 0 is the header, so items are shifted by one
        val item = categorizedList.subcategoryList[position - 1]
        return GoalsInfoViewHolder.CellInfo(
            item.name,
            item.description,
            null,
            { openCategoryDetail(item) }
        )
    }

    override fun getHeaderInfo(): GoalsInfoHeaderViewHolder.CellInfo {
        // The header shows no icon, even though the category carries an iconUrl.
        return GoalsInfoHeaderViewHolder.CellInfo(
            name = categorizedList.name,
            iconUrl = null,
            description = categorizedList.description
        )
    }

    fun onCloseClicked() {
        view.popBackStack()
    }

    fun getAdapter(): GoalsInfoAdapter {
        return adapter
    }

    fun refreshOnResume() {
        view.applyLightStatusBar()
    }

    fun onViewCreated() {
        view.setupViews()
        // Refreshes the header and every subcategory row, the same count getItemCount reports,
        // after setupViews has attached the adapter.
        adapter.notifyItemRangeChanged(0, categorizedList.subcategoryList.size + 1)
    }

    override fun restoreState(savedInstanceState: Bundle) {
        var goalOverviewModel: GoalsOverviewProvider.CategorizedList? = null
        try {
            // Any exception while parsing is swallowed and leaves goalOverviewModel null, so an
            // unreadable or absent value leads to popBackStack below.
            goalOverviewModel = GsonHelper.buildDeserializerGson().fromJson(savedInstanceState.getString("subcategoriesKey", ""), GoalsOverviewProvider.CategorizedList::class.java)
        } catch (e: Exception) {}
        if (goalOverviewModel != null) {
            categorizedList = goalOverviewModel
        } else {
            view.popBackStack()
        }
    }

    override fun saveState(bundle: Bundle) {
        var goalOverviewString: String? = null
        try {
            // If serialization throws, nothing is written, and a later restoreState finds no
            // usable value and closes the screen.
            goalOverviewString = GsonHelper.buildSerializerGson().toJson(categorizedList)
        } catch (e: Exception) {}
        goalOverviewString?.let {
            // This key must match the one read in restoreState.
            bundle.putString("subcategoriesKey", it)
        }
    }
}
