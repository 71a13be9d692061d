/*
 * Holds a RelativeLayout root and one TextView, both final and assigned by the private
 * constructor; getRoot returns the root for the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellArticleHtmlBlockBinding implements ViewBinding {
    @NonNull private final RelativeLayout rootView;
    @NonNull public final TextView textView;

    /**
     * Stores its arguments without null checks.
     */
    private CellArticleHtmlBlockBinding(
            @NonNull RelativeLayout rootView,
            @NonNull TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
