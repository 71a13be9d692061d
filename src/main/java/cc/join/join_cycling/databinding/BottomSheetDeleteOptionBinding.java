/*
 * Pairs a RelativeLayout root with a single delete Button reference; both are final and set by the
 * private constructor, and getRoot returns the root to meet the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetDeleteOptionBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final Button deleteButton;

    /**
     * Stores its arguments without null checks.
     */
    private BottomSheetDeleteOptionBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button deleteButton) {
        this.rootView = rootView;
        this.deleteButton = deleteButton;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
