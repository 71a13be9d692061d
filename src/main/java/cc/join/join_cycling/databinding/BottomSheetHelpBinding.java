/*
 * Holds a RelativeLayout root and three Buttons named first to third, all final and set once by
 * the private constructor; getRoot returns the root for the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetHelpBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;
    @NonNull public final Button thirdButton;

    /**
     * Stores the three buttons in the order received, with no null checks.
     */
    private BottomSheetHelpBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button firstButton,
            @NonNull Button secondButton,
            @NonNull Button thirdButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
