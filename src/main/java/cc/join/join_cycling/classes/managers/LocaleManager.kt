package cc.join.join_cycling.classes.managers

interface LocaleManager {
    /**
     * The callback receives the new locale's language code.
     */
    fun setLocaleListener(listener: (String) -> Unit)
    fun getLocale(): String
}
