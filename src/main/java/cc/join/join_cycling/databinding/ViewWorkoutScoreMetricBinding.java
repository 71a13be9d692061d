/*
 * Binds a small metric layout to references for its two TextViews and a divider view. inflate
 * reads R.layout.I2 and hands the root to bind. bind checks the three ids in order and returns a
 * binding only if all are present.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

public final class ViewWorkoutScoreMetricBinding implements ViewBinding {
	private final RelativeLayout rootView;

	public final TextView labelText;

	public final TextView valueText;

	/**
	 * Typed as plain View, so any widget with id R.id.Gg satisfies it.
	 */
	public final View divider;

	private ViewWorkoutScoreMetricBinding(@NonNull final RelativeLayout rootView,
			@NonNull final TextView labelText, @NonNull final TextView valueText,
			@NonNull final View divider) {
		this.rootView = rootView;
		this.labelText = labelText;
		this.valueText = valueText;
		this.divider = divider;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewWorkoutScoreMetricBinding inflate(
			@NonNull final LayoutInflater inflater, final ViewGroup parent,
			final boolean attachToParent) {
		// The root is inflated unattached and added to parent afterwards only on request; a null
		// parent is fine unless attachToParent is true.
		final View root = inflater.inflate(R.layout.I2, parent, false);
		if (attachToParent)
			parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ViewWorkoutScoreMetricBinding bind(@NonNull final View rootView) {
		int id = R.id.N4;
		final TextView labelText = ViewBindings.findChildViewById(rootView, id);
		if (labelText != null) {
			id = R.id.If;
			final TextView valueText = ViewBindings.findChildViewById(rootView, id);
			if (valueText != null) {
				id = R.id.Gg;
				final View divider = ViewBindings.findChildViewById(rootView, id);
				if (divider != null) {
					return new ViewWorkoutScoreMetricBinding((RelativeLayout) rootView,
							labelText, valueText, divider);
				}
			}
		}
		// id still holds whichever of R.id.N4, R.id.If or R.id.Gg was tried last, and that name
		// goes into the NullPointerException message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}
}
