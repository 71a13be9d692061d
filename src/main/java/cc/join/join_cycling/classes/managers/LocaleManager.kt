package cc.join.join_cycling.classes.managers

interface LocaleManager {
    /**
     * The callback receives an untyped value whose meaning is defined by implementations.
     */
    fun setLocaleListener(listener: (Any?) -> Unit)
    fun getLocale(): String
}
