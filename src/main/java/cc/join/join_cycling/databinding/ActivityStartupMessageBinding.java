/*
 * Holds typed references to the views of a layout whose root is a RelativeLayoutWithStatus, and
 * returns that root through getRoot as the ViewBinding contract requires.
 */
package cc.join.join_cycling.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;

public final class ActivityStartupMessageBinding implements ViewBinding {
    @NonNull private final RelativeLayoutWithStatus rootView;
    /**
     * Public handle that callers read directly; only getRoot reads the private root field.
     */
    @NonNull public final RelativeLayoutWithStatus messageView;

    private ActivityStartupMessageBinding(
            @NonNull RelativeLayoutWithStatus rootView,
            @NonNull RelativeLayoutWithStatus messageView) {
        this.rootView = rootView;
        this.messageView = messageView;
    }

    @NonNull
    @Override
    public RelativeLayoutWithStatus getRoot() {
        return rootView;
    }
}
