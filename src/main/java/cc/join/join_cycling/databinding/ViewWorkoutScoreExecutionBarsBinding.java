/*
 * Binds the score-execution bars layout to typed references for its children. inflate builds the
 * tree from R.layout.H2 and passes the root to bind. bind looks up each required id in turn, stops
 * at the first one missing, and builds the object through the private constructor only when all
 * are present. getRoot returns the top ConstraintLayout, and every reference stays fixed at bind
 * time.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * Both the root and barsContainer are ConstraintLayouts: the root comes from casting the view
 * given to bind, while barsContainer is a child looked up by R.id.m.
 */
public final class ViewWorkoutScoreExecutionBarsBinding implements ViewBinding {
	private final ConstraintLayout rootView;

	public final ConstraintLayout barsContainer;

	public final RelativeLayout headerLayout;

	public final View bar1;

	public final View bar2;

	public final LinearLayoutCompat legendLayout;

	public final ConstraintLayout expectedContainerLayout;

	public final RelativeLayout chartLayout;

	/**
	 * Like bar1 and bar2, the four views from here through actualReferenceView are typed as plain
	 * View. Only their presence under R.id.r4, R.id.z4, R.id.xb and R.id.yb is checked, never
	 * their class.
	 */
	public final View positioningExpectedView;

	public final View positioningActualView;

	public final View expectedReferenceView;

	public final View actualReferenceView;

	public final TextView labelText;

	public final TextView valueText;

	/**
	 * Called only from bind, with arguments in bind's lookup order. Six of the parameters are
	 * plain View, so exchanging two of them compiles without complaint and binds the wrong views.
	 * Keep the call in bind and this parameter list in the same order.
	 */
	private ViewWorkoutScoreExecutionBarsBinding(
			@NonNull final ConstraintLayout rootView,
			@NonNull final ConstraintLayout barsContainer,
			@NonNull final RelativeLayout headerLayout, @NonNull final View bar1,
			@NonNull final View bar2,
			@NonNull final LinearLayoutCompat legendLayout,
			@NonNull final ConstraintLayout expectedContainerLayout,
			@NonNull final RelativeLayout chartLayout, @NonNull final View positioningExpectedView,
			@NonNull final View positioningActualView, @NonNull final View expectedReferenceView,
			@NonNull final View actualReferenceView, @NonNull final TextView labelText,
			@NonNull final TextView valueText) {
		this.rootView = rootView;
		this.barsContainer = barsContainer;
		this.headerLayout = headerLayout;
		this.bar1 = bar1;
		this.bar2 = bar2;
		this.legendLayout = legendLayout;
		this.expectedContainerLayout = expectedContainerLayout;
		this.chartLayout = chartLayout;
		this.positioningExpectedView = positioningExpectedView;
		this.positioningActualView = positioningActualView;
		this.expectedReferenceView = expectedReferenceView;
		this.actualReferenceView = actualReferenceView;
		this.labelText = labelText;
		this.valueText = valueText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewWorkoutScoreExecutionBarsBinding inflate(
			@NonNull final LayoutInflater inflater, final ViewGroup parent,
			final boolean attachToParent) {
		// attachToRoot is false, so the inflater returns the new root rather than parent, while a
		// non-null parent still sets the root's layout parameters. If attachToParent is true,
		// parent must not be null or addView throws.
		final View root = inflater.inflate(R.layout.H2, parent, false);
		if (attachToParent)
			parent.addView(root);
		return bind(root);
	}

	@NonNull
	public static ViewWorkoutScoreExecutionBarsBinding bind(@NonNull final View rootView) {
		// id always holds the last id tried. For example, when R.id.m and R.id.n are found but
		// R.id.o is not, the exception below names the R.id.o resource.
		int id = R.id.m;
		final ConstraintLayout barsContainer = ViewBindings.findChildViewById(
				rootView, id);
		if (barsContainer != null) {
			id = R.id.n;
			final RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView,
					id);
			if (headerLayout != null) {
				id = R.id.o;
				final View bar1 = ViewBindings.findChildViewById(rootView, id);
				if (bar1 != null) {
					id = R.id.q;
					final View bar2 = ViewBindings.findChildViewById(rootView, id);
					if (bar2 != null) {
						id = R.id.l0;
						// legendLayout must be an appcompat LinearLayoutCompat; the typed local
						// makes a view of another class under R.id.l0 throw ClassCastException
						// here.
						final LinearLayoutCompat legendLayout = ViewBindings.findChildViewById(
								rootView, id);
						if (legendLayout != null) {
							id = R.id.o4;
							final ConstraintLayout expectedContainerLayout = ViewBindings.findChildViewById(
									rootView, id);
							if (expectedContainerLayout != null) {
								id = R.id.q4;
								final RelativeLayout chartLayout = ViewBindings.findChildViewById(
										rootView, id);
								if (chartLayout != null) {
									id = R.id.r4;
									final View positioningExpectedView = ViewBindings.findChildViewById(rootView, id);
									if (positioningExpectedView != null) {
										id = R.id.z4;
										final View positioningActualView = ViewBindings.findChildViewById(rootView, id);
										if (positioningActualView != null) {
											id = R.id.xb;
											final View expectedReferenceView = ViewBindings.findChildViewById(rootView, id);
											if (expectedReferenceView != null) {
												id = R.id.yb;
												final View actualReferenceView = ViewBindings.findChildViewById(rootView, id);
												if (actualReferenceView != null) {
													id = R.id.Tg;
													final TextView labelText = ViewBindings.findChildViewById(
															rootView, id);
													if (labelText != null) {
														id = R.id.Ug;
														final TextView valueText = ViewBindings.findChildViewById(
																rootView, id);
														if (valueText != null) {
															// Every child was found at this point, but the cast
															// to ConstraintLayout still fails with
															// ClassCastException if the layout's top element is
															// another class.
															return new ViewWorkoutScoreExecutionBarsBinding(
																	(ConstraintLayout) rootView, barsContainer,
																	headerLayout, bar1, bar2, legendLayout,
																	expectedContainerLayout, chartLayout, positioningExpectedView, positioningActualView, expectedReferenceView,
																	actualReferenceView, labelText, valueText);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only after a null lookup. The resource name of the missing id goes into the
		// NullPointerException message, and no binding is returned.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}
}
