/*
 * Holds a RelativeLayout root and two plain Views for the top and bottom separators, each final
 * and set once; getRoot returns the root for the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellEmptySeparationBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    /**
     * Plain View type: callers can change visibility or size but get no widget-specific API.
     */
    @NonNull public final View topSeparator;
    @NonNull public final View bottomSeparator;

    private CellEmptySeparationBinding(
            @NonNull RelativeLayout rootView,
            @NonNull View topSeparator,
            @NonNull View bottomSeparator) {
        this.rootView = rootView;
        this.topSeparator = topSeparator;
        this.bottomSeparator = bottomSeparator;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
