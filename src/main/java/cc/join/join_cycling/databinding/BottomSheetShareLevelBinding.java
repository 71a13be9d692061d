/*
 * Holds a RelativeLayout root and two Buttons, first and second, set once in the private
 * constructor; getRoot returns the root for the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetShareLevelBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    /**
     * Public final fields let callers read the buttons directly but never reassign them.
     */
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;

    private BottomSheetShareLevelBinding(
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
