/*
 * Holds a RelativeLayout root, a second RelativeLayout header container and a
 * HorizontalSliderView, all final and set by the private constructor; getRoot returns the outer
 * root.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;

public final class CellEventsOverviewHeaderBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final RelativeLayout headerContainer;
    /**
     * Typed as HorizontalSliderView so callers reach that class's own methods without casting.
     */
    @NonNull public final HorizontalSliderView slider;

    private CellEventsOverviewHeaderBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout headerContainer,
            @NonNull HorizontalSliderView slider) {
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.slider = slider;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
