/*
 * Holds a RelativeLayout root, a title TextView and an action Button, all final and assigned once
 * by the private constructor; getRoot returns the root per ViewBinding.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetUnfollowOptionBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextView titleText;
    @NonNull public final Button actionButton;

    /**
     * Takes the title before the button, unlike BottomSheetRouteDetailBinding, which takes the
     * button first.
     */
    private BottomSheetUnfollowOptionBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView titleText,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.actionButton = actionButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
