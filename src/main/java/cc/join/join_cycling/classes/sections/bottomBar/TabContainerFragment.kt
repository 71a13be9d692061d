package cc.join.join_cycling.classes.sections.bottomBar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

/**
 * Host of one bottom bar tab, placed in the tab's container by activity_bottom_bar. Its view is an
 * empty frame with the container's id: the tab's screens go into its child fragment manager under
 * that id, so getTabFragment, getCurrentFragment and pushFragment all find them there.
 */
class TabContainerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = container?.id ?: View.generateViewId() }
}
