/*
 * Bundles the views of a layout rooted at a RelativeLayout: a content RelativeLayout, a
 * FrameLayout container and a CoordinatorLayout, all final and set once in the private
 * constructor.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySubscriptionsBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final RelativeLayout contentView;
    @NonNull public final FrameLayout fragmentContainer;
    @NonNull public final CoordinatorLayout coordinatorLayout;

    /**
     * Private, so it can be called only from within this class; each argument is stored without a
     * null check despite the annotations.
     */
    private ActivitySubscriptionsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout contentView,
            @NonNull FrameLayout fragmentContainer,
            @NonNull CoordinatorLayout coordinatorLayout) {
        this.rootView = rootView;
        this.contentView = contentView;
        this.fragmentContainer = fragmentContainer;
        this.coordinatorLayout = coordinatorLayout;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
