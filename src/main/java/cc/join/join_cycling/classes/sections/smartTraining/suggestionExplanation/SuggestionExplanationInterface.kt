/*
 * Screen callbacks the explanation presenter invokes, added on top of navigation.
 */
package cc.join.join_cycling.classes.sections.smartTraining.suggestionExplanation

import cc.join.features.base.NavigationInterface

interface SuggestionExplanationInterface : NavigationInterface {
    fun applyLightStatusBar()
    fun showContent()
    fun clearViews()
}
