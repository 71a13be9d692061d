/*
 * Holds a RelativeLayout root and an ExternalActivityView, both final and set once by the private
 * constructor; getRoot returns the root.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.views.externalActivityView.ExternalActivityView;

public final class CellExternalActivityBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    /**
     * Exposed with its own type so callers reach its methods without a cast.
     */
    @NonNull public final ExternalActivityView activityView;

    private CellExternalActivityBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ExternalActivityView activityView) {
        this.rootView = rootView;
        this.activityView = activityView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
