package cc.join.features.traininghistory.detail

// Content type used for every item when no content type selector is given.
object DefaultContentTypeLambda : Function1<Any?, Void?> {
    /**
     * Always null, so every item shares one content type for reuse.
     */
    override fun invoke(value: Any?): Void? = null
}
