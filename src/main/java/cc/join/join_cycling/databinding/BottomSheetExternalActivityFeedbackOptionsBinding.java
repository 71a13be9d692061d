/*
 * Holds a RelativeLayout root and two Buttons, first and second, as final fields set once by the
 * private constructor; getRoot returns the root so the class meets the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetExternalActivityFeedbackOptionsBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;

    /**
     * Arguments are stored as passed, without null checks.
     */
    private BottomSheetExternalActivityFeedbackOptionsBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button firstButton,
            @NonNull Button secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
