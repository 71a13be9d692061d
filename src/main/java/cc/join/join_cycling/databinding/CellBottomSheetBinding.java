/*
 * Wraps a layout whose only referenced view is its root Button, stored once by the private
 * constructor and returned by getRoot.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellBottomSheetBinding implements ViewBinding {
    @NonNull private final Button rootView;

    private CellBottomSheetBinding(
            @NonNull Button rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public Button getRoot() {
        return rootView;
    }
}
