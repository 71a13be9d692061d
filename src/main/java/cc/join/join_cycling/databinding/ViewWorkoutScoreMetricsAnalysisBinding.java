/*
 * Binds the metrics-analysis layout to typed references: one LinearLayoutCompat and four
 * WorkoutScoreExecutionView instances. inflate reads R.layout.J2 and passes the root to bind. bind
 * checks the five ids in order, stops at the first one missing, and builds the object only when
 * all are present. getRoot returns the top RelativeLayout.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreExecutionView;

public final class ViewWorkoutScoreMetricsAnalysisBinding implements ViewBinding {
	private final RelativeLayout rootView;

	/**
	 * Looked up by R.id.I7. Like the other three WorkoutScoreExecutionView fields, the view must
	 * be of that class or a subclass, or bind throws ClassCastException.
	 */
	public final WorkoutScoreExecutionView totalDurationExecutionView;

	public final LinearLayoutCompat analysisLayout;

	public final WorkoutScoreExecutionView trainingLoadExecutionView;

	public final WorkoutScoreExecutionView intensityFactorExecutionView;

	public final WorkoutScoreExecutionView rpeExecutionView;

	/**
	 * Four parameters share the WorkoutScoreExecutionView type, so swapping any two in the call
	 * from bind compiles and silently binds the wrong view. bind passes them in lookup order: I7,
	 * Z8, md, Xf, then mg.
	 */
	private ViewWorkoutScoreMetricsAnalysisBinding(
			@NonNull final RelativeLayout rootView,
			@NonNull final WorkoutScoreExecutionView totalDurationExecutionView,
			@NonNull final LinearLayoutCompat analysisLayout,
			@NonNull final WorkoutScoreExecutionView trainingLoadExecutionView,
			@NonNull final WorkoutScoreExecutionView intensityFactorExecutionView,
			@NonNull final WorkoutScoreExecutionView rpeExecutionView) {
		this.rootView = rootView;
		this.totalDurationExecutionView = totalDurationExecutionView;
		this.analysisLayout = analysisLayout;
		this.trainingLoadExecutionView = trainingLoadExecutionView;
		this.intensityFactorExecutionView = intensityFactorExecutionView;
		this.rpeExecutionView = rpeExecutionView;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewWorkoutScoreMetricsAnalysisBinding inflate(
			@NonNull final LayoutInflater inflater, final ViewGroup parent,
			final boolean attachToParent) {
		// Inflated without attaching so that the new root, not parent, is bound. A parent given
		// here still provides layout parameters, and it is required when attachToParent is true.
		final View root = inflater.inflate(R.layout.J2, parent, false);
		if (attachToParent)
			parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ViewWorkoutScoreMetricsAnalysisBinding bind(
			@NonNull final View rootView) {
		// Each lookup runs only if the previous one succeeded, so the first missing id ends the
		// chain and id keeps that value for the error message.
		int id = R.id.I7;
		final WorkoutScoreExecutionView totalDurationExecutionView = ViewBindings.findChildViewById(
				rootView, id);
		if (totalDurationExecutionView != null) {
			id = R.id.Z8;
			final LinearLayoutCompat analysisLayout = ViewBindings.findChildViewById(
					rootView, id);
			if (analysisLayout != null) {
				id = R.id.md;
				final WorkoutScoreExecutionView trainingLoadExecutionView = ViewBindings.findChildViewById(
						rootView, id);
				if (trainingLoadExecutionView != null) {
					id = R.id.Xf;
					final WorkoutScoreExecutionView intensityFactorExecutionView = ViewBindings.findChildViewById(
							rootView, id);
					if (intensityFactorExecutionView != null) {
						id = R.id.mg;
						final WorkoutScoreExecutionView rpeExecutionView = ViewBindings.findChildViewById(
								rootView, id);
						if (rpeExecutionView != null) {
							// The cast requires the layout's top element to be a RelativeLayout;
							// otherwise it throws ClassCastException even with all five children
							// found.
							return new ViewWorkoutScoreMetricsAnalysisBinding(
									(RelativeLayout) rootView, totalDurationExecutionView, analysisLayout,
									trainingLoadExecutionView, intensityFactorExecutionView, rpeExecutionView);
						}
					}
				}
			}
		}
		// Reached only after a null lookup. The missing id's full resource name is put into the
		// message, and the caller gets a NullPointerException instead of a binding.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}
}
