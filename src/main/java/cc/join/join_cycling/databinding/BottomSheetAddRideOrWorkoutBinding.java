/*
 * Keeps typed references to a LinearLayout root, two buttons and a title TextView so callers can
 * reach them without lookups; getRoot returns the root for the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetAddRideOrWorkoutBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    @NonNull public final Button primaryButton;
    @NonNull public final Button secondaryButton;
    @NonNull public final TextView titleText;

    private BottomSheetAddRideOrWorkoutBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button primaryButton,
            @NonNull Button secondaryButton,
            @NonNull TextView titleText) {
        // Fields are final, so these references stay fixed for the lifetime of the binding.
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
