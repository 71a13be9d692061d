/*
 * Wraps a layout whose only referenced view is its root Button; the private constructor stores it
 * once and getRoot returns it.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ButtonAccountAuthBottomButtonConnectBinding implements ViewBinding {
    @NonNull private final Button rootView;

    private ButtonAccountAuthBottomButtonConnectBinding(
            @NonNull Button rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public Button getRoot() {
        return rootView;
    }
}
