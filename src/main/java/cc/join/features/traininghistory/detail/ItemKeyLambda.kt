package cc.join.features.traininghistory.detail

// Maps a list index to the key of the item at that position.
class ItemKeyLambda(
    private val keySelector: Function1<Any?, Any?>,
    private val items: List<Any>
) : Function1<Int, Any?> {
    /**
     * The selector receives the item, not the index; an index outside items throws.
     */
    private fun getItem(index: Int): Any? = keySelector(items[index])

    override fun invoke(index: Int): Any? = getItem(index)
}
