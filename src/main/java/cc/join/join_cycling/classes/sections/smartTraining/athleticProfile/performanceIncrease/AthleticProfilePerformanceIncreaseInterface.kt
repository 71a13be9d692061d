package cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.performanceIncrease

import cc.join.join_cycling.classes.listeners.NavigationInterface

/**
 * Interface implemented by the class in charge of displaying the result of a performance test
 */
interface AthleticProfilePerformanceIncreaseInterface: NavigationInterface {

    /**
     * Method that cleans up the view hierarchy
     */
    fun cleanViewHierarchy()

    /**
     * Method that sets up the view states once it was created
     */
    fun setupView()

    /**
     * Method that sets the status bar appearance
     */
    fun setupStatusBarAppearance()

    /**
     * Method that shows or hides the general progress bar
     */
    fun showGeneralProgressBar(show: Boolean)

    /**
     * Method that hydrates views with their data
     */
    fun hydrateData()

    /**
     * Method that displays an error to the user
     * @param message Optional custom error message
     */
    fun showError(message : String?)
}
