package cc.join.ui.theme.widgets

/**
 * Callback that does nothing
 */
internal object `ComposableSingletons$JoinTopAppBarKt$3$1$1` : Function0<Unit> {
    /**
     * Has no side effects; this one object serves every caller.
     */
    override fun invoke() {
    }
}
