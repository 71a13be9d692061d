package cc.join.join_cycling.classes.managers.dataProviders

/**
 * Only a setter is declared, so the flag cannot be read through this type.
 */
interface StartupMessageHelper
{
    fun setShown(shown: Boolean)
}
