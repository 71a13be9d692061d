/*
 * Declares the view operations GoalsSuggestionsPresenter drives: showing loaded suggestions or a
 * load error, loading state, question changes and clearing.
 */
package cc.join.join_cycling.classes.sections.smartTraining.goals.goalsSuggestions

import cc.join.features.base.NavigationInterface

interface GoalsSuggestionsInterface : NavigationInterface {
    fun showSuggestions()
    fun onQuestionChanged()
    fun setLoading(loading: Boolean)
    fun showLoadError()
    /**
     * Called before the first load.
     */
    fun setUpListeners()
    fun clearViews()
    fun applyLightStatusBar()
}
