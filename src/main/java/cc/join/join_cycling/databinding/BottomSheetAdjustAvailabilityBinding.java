/*
 * Keeps typed references to a RelativeLayout root, two buttons and a title TextView, assigned once
 * by the private constructor; getRoot hands back the root as ViewBinding requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetAdjustAvailabilityBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final Button primaryButton;
    @NonNull public final Button secondaryButton;
    @NonNull public final TextView titleText;

    /**
     * Private, so it can be called only from within this class; each argument is stored as given
     * with no null check.
     */
    private BottomSheetAdjustAvailabilityBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button primaryButton,
            @NonNull Button secondaryButton,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
