/*
 * Holds a RelativeLayout root, an action Button and a title TextView, all final and set once by
 * the private constructor; getRoot returns the root for ViewBinding.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellGeneralHeaderBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final Button actionButton;
    @NonNull public final TextView titleText;

    /**
     * Private, so it can be called only from within this class; arguments are stored without null
     * checks.
     */
    private CellGeneralHeaderBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button actionButton,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
