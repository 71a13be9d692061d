/*
 * Wraps a layout rooted at a Button, plus a separate actionButton reference, both fixed at
 * construction; getRoot returns the root Button and actionButton is read directly.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetButtonBinding implements ViewBinding {
    @NonNull private final Button rootView;
    @NonNull public final Button actionButton;

    private BottomSheetButtonBinding(
            @NonNull Button rootView,
            @NonNull Button actionButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
    }

    @NonNull
    @Override
    public Button getRoot() {
        return rootView;
    }
}
