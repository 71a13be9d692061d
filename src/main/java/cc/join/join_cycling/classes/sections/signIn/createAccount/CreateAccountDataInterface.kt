package cc.join.join_cycling.classes.sections.signIn.createAccount

import cc.join.features.base.NavigationInterface

/**
 * Interface for CreateAccountDataFragment communication.
 * Defines the contract between the Fragment (View) and Presenter.
 */
interface CreateAccountDataInterface : NavigationInterface {
    /**
     * Shows a dialog for selecting the user's birth year.
     */
    fun openDateDialog(currentYear: Int)
    
    /**
     * Sets the visibility of the next and secondary buttons.
     * @param visible True to show buttons, false to hide
     */
    fun setButtonsVisible(visible: Boolean)
    
    /**
     * Shows an error message for the surname field.
     */
    fun showSurnameError(message: String)
    
    /**
     * Shows a general error dialog.
     */
    fun showErrorDialog(message: String?)
    
    /**
     * Shows an error message for the year of birth field.
     */
    fun showYearOfBirthError(message: String)
    
    /**
     * Updates the year of birth field with a formatted value.
     */
    fun setYearOfBirth(yearOfBirthFormatted: String)
    
    /**
     * Shows or hides the loading progress bar.
     */
    fun setProgressVisible(visible: Boolean)
    
    /**
     * Shows an error message for the name field.
     */
    fun showNameError(message: String)
    
    /**
     * Requests focus for the focus-holder edit text field.
     */
    fun requestInitialFocus()
    
    /**
     * Moves focus to the focus-holder edit text and hides the keyboard.
     */
    fun hideKeyboard()
}
