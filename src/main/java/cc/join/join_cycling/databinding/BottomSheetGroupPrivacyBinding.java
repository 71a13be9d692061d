/*
 * Holds a ScrollView root and two Buttons, first and second, assigned once in the private
 * constructor; getRoot returns the ScrollView as ViewBinding requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetGroupPrivacyBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    /**
     * Public and final, so callers read the buttons directly but cannot replace them.
     */
    @NonNull public final Button firstButton;
    @NonNull public final Button secondButton;

    private BottomSheetGroupPrivacyBinding(
            @NonNull ScrollView rootView,
            @NonNull Button firstButton,
            @NonNull Button secondButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }
}
