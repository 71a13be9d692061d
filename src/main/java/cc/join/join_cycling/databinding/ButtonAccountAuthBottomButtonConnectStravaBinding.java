/*
 * Wraps a layout whose only referenced view is its root ImageButton; the private constructor
 * stores it once and getRoot returns it, typed as ImageButton rather than Button.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonAccountAuthBottomButtonConnectStravaBinding implements ViewBinding {
    @NonNull private final ImageButton rootView;

    private ButtonAccountAuthBottomButtonConnectStravaBinding(
            @NonNull ImageButton rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public ImageButton getRoot() {
        return rootView;
    }
}
