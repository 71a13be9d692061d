package cc.join.join_cycling.classes.managers.dataProviders

/**
 * Fetches the startup message; a forced check updates the shown message without comparing ids.
 */
interface StartupMessageHelper
{
    fun checkStartupMessage(force: Boolean)
}
