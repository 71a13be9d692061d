/*
 * Holds a ScrollView root and three Button references named by position, first to third; each is
 * final and assigned once, and getRoot returns the ScrollView.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetEventsFilterWhenBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;
    @NonNull public final Button thirdButton;

    /**
     * Private, so only code in this class can call it; the three buttons are stored in argument
     * order.
     */
    private BottomSheetEventsFilterWhenBinding(
            @NonNull ScrollView rootView,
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
    public ScrollView getRoot() {
        return rootView;
    }
}
