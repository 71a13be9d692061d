/*
 * Binds a layout holding a WorkoutScoreExecutionBarsView, a RelativeLayout and two TextViews to
 * typed references. inflate reads R.layout.G2 and passes the root to bind. bind checks the four
 * ids in order and builds the object only when all are present; getRoot then returns the top
 * RelativeLayout.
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
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreExecutionBarsView;

public final class ViewWorkoutScoreExecutionBinding implements ViewBinding {
	private final RelativeLayout rootView;

	/**
	 * Looked up by R.id.m0. The view there must be a WorkoutScoreExecutionBarsView or a subclass,
	 * or bind throws ClassCastException on assignment.
	 */
	public final WorkoutScoreExecutionBarsView barsView;

	public final RelativeLayout barsContainer;

	public final TextView titleText;

	public final TextView valueText;

	private ViewWorkoutScoreExecutionBinding(@NonNull final RelativeLayout rootView,
			@NonNull final WorkoutScoreExecutionBarsView barsView,
			@NonNull final RelativeLayout barsContainer,
			@NonNull final TextView titleText, @NonNull final TextView valueText) {
		this.rootView = rootView;
		this.barsView = barsView;
		this.barsContainer = barsContainer;
		this.titleText = titleText;
		this.valueText = valueText;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewWorkoutScoreExecutionBinding inflate(
			@NonNull final LayoutInflater inflater, final ViewGroup parent,
			final boolean attachToParent) {
		// attachToRoot is false, so the inflated root, not parent, reaches bind. Attaching happens
		// afterwards and needs a non-null parent.
		final View root = inflater.inflate(R.layout.G2, parent, false);
		if (attachToParent)
			parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ViewWorkoutScoreExecutionBinding bind(@NonNull final View rootView) {
		// id keeps the last id tried; if R.id.m0 is found and R.id.L0 is not, the message names
		// R.id.L0.
		int id = R.id.m0;
		final WorkoutScoreExecutionBarsView barsView = ViewBindings.findChildViewById(
				rootView, id);
		if (barsView != null) {
			id = R.id.L0;
			final RelativeLayout barsContainer = ViewBindings.findChildViewById(
					rootView, id);
			if (barsContainer != null) {
				id = R.id.m4;
				final TextView titleText = ViewBindings.findChildViewById(rootView, id);
				if (titleText != null) {
					id = R.id.n4;
					final TextView valueText = ViewBindings.findChildViewById(rootView, id);
					if (valueText != null) {
						// The root cast fails with ClassCastException if the layout's top element
						// is not a RelativeLayout.
						return new ViewWorkoutScoreExecutionBinding((RelativeLayout) rootView,
								barsView, barsContainer, titleText, valueText);
					}
				}
			}
		}
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}
}
