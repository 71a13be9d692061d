package cc.join.features.base

/**
 * The different types of required navigation.
 * None: No navigation at all
 * Push: A basic push of a new fragment on the backstack
 * PushAdd: A push stacked on top of a previous push
 * Pop: A basic pop of the backstack entry
 * PopTwice: Removes two entries from the backstack
 * PopToRoot: A complete pop of the entries for setting a new root
 * PopAndPush: A pop followed by a push
 */
internal sealed class NavigationType {
    data object None: NavigationType()
    data object Push: NavigationType()
    data object PushAdd: NavigationType()
    data object Pop: NavigationType()
    data object PopTwice: NavigationType()
    data object PopToRoot: NavigationType()
    data object PopAndPush: NavigationType()
}
