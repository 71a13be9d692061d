package cc.join.join_cycling.classes.sections.signIn

import android.app.Activity

/**
 * getActivity may be null; the presenter then returns an empty BaseFragment.
 */
interface LoginContainerInterface {
    /**
     * Method used to obtain utilities of the view and also to make actions back to the
     * view.
     *
     * @return the [Activity] of the view who implements the interface.
     */
    fun getActivity(): Activity?
}
