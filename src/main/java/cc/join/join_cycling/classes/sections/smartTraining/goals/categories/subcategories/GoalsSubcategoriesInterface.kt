package cc.join.join_cycling.classes.sections.smartTraining.goals.categories.subcategories

import cc.join.features.base.NavigationInterface

interface GoalsSubcategoriesInterface: NavigationInterface {

    /**
     * Called from the presenter's onViewCreated once the view exists.
     */
    fun setupViews()
    fun applyLightStatusBar()
}
