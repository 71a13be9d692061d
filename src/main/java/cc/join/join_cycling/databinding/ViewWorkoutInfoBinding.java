/*
 * Ties one inflated workout-info layout to typed references for its child views, so callers use
 * fields instead of repeated findViewById calls. inflate builds the view tree from R.layout.F2 and
 * hands its root to bind. bind also works on a tree inflated elsewhere: it looks up every required
 * child id in a fixed order and constructs the object only once all are found. The private
 * constructor just stores those references, and getRoot returns the top RelativeLayout for placing
 * in a screen. A layout missing any listed id, or holding a view of the wrong class, fails inside
 * bind before any binding exists.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView;

/**
 * Every field is final and assigned once in the constructor, so an instance is a fixed snapshot of
 * the views found at bind time. If views are later removed or replaced in the tree, these fields
 * keep pointing at the old objects.
 */
public final class ViewWorkoutInfoBinding implements ViewBinding {
	/**
	 * Kept private and exposed only through getRoot, which returns it already typed as
	 * RelativeLayout because bind casts the root to that class.
	 */
	private final RelativeLayout rootView;

	/**
	 * Looked up by R.id.I, the first id bind checks, so a layout without it fails on the very
	 * first lookup and the exception names that id.
	 */
	public final RelativeLayout infoContainer;

	public final RelativeLayout actionContainer;

	/**
	 * Looked up by R.id.H3. The typed local in bind forces the found view to be a Button, so a
	 * different widget class under that id throws ClassCastException during bind.
	 */
	public final Button actionButton;

	public final ImageView chevronImage;

	public final TextView captionText;

	/**
	 * Looked up by R.id.z8 and required to be a RelativeLayout or a subclass; a missing view here
	 * stops the chain before any of the later ids are searched.
	 */
	public final RelativeLayout footerContainer;

	public final TextView footerText;

	public final LinearLayout statsLayout;

	public final TextView statLabelText;

	public final TextView statValueText;

	public final LinearLayout bottomLayout;

	public final TextView bottomLabelText;

	public final TextView bottomValueText;

	/**
	 * Looked up by the resource named R.id.id. It must be a RouteSourceView or a subclass, because
	 * the assignment in bind checks the class at run time.
	 */
	public final RouteSourceView routeSourceView;

	public final LinearLayout scoreLayout;

	public final TextView scoreText;

	public final TextView scoreLabelText;

	public final RelativeLayout sectionContainer;

	public final TextView sectionText;

	/**
	 * Typed as the appcompat LinearLayoutCompat, not the platform LinearLayout, so the view under
	 * R.id.Hf must be declared with that class or a subclass.
	 */
	public final LinearLayoutCompat compatLayout;

	public final LinearLayout extraLayout;

	public final RelativeLayout extraContainer;

	public final LinearLayout extraDetailsLayout;

	public final TextView extraTitleText;

	public final TextView extraValueText;

	public final LinearLayout extraFooterLayout;

	/**
	 * Looked up by R.id.Xg, the last id bind checks, so it is searched only after every other
	 * child was found.
	 */
	public final Button secondaryButton;

	public final RelativeLayout topContainer;

	/**
	 * Typed as plain View, so whatever widget carries R.id.L is accepted; only its presence is
	 * checked.
	 */
	public final View divider;

	public final RelativeLayout headerContainer;

	public final TextView titleText;

	public final LinearLayout detailsLayout;

	public final ImageView iconImage;

	public final TextView nameText;

	public final TextView valueText;

	public final TextView subtitleText;

	/**
	 * Only bind calls this constructor, passing views in bind's lookup order, which differs from
	 * the order the fields are declared in. Many parameters share a type, such as the run of
	 * TextViews, so swapping two arguments still compiles and silently binds the wrong views. Keep
	 * the argument order in bind and the parameter order here in step.
	 */
	private ViewWorkoutInfoBinding(@NonNull final RelativeLayout rootView,
			@NonNull final RelativeLayout infoContainer,
			@NonNull final RelativeLayout topContainer, @NonNull final View divider,
			@NonNull final RelativeLayout headerContainer,
			@NonNull final TextView titleText, @NonNull final LinearLayout detailsLayout,
			@NonNull final ImageView iconImage, @NonNull final TextView nameText,
			@NonNull final TextView valueText,
			@NonNull final RelativeLayout actionContainer,
			@NonNull final Button actionButton, @NonNull final ImageView chevronImage,
			@NonNull final TextView subtitleText, @NonNull final TextView captionText,
			@NonNull final RelativeLayout footerContainer,
			@NonNull final TextView footerText, @NonNull final LinearLayout statsLayout,
			@NonNull final TextView statLabelText,
			@NonNull final TextView statValueText,
			@NonNull final LinearLayout bottomLayout,
			@NonNull final TextView bottomLabelText,
			@NonNull final TextView bottomValueText,
			@NonNull final RouteSourceView routeSourceView,
			@NonNull final LinearLayout scoreLayout, @NonNull final TextView scoreText,
			@NonNull final TextView scoreLabelText,
			@NonNull final RelativeLayout sectionContainer,
			@NonNull final TextView sectionText,
			@NonNull final LinearLayoutCompat compatLayout,
			@NonNull final LinearLayout extraLayout,
			@NonNull final RelativeLayout extraContainer,
			@NonNull final LinearLayout extraDetailsLayout,
			@NonNull final TextView extraTitleText,
			@NonNull final TextView extraValueText,
			@NonNull final LinearLayout extraFooterLayout,
			@NonNull final Button secondaryButton) {
		// Each argument is stored in the field of the same name; the assignment order follows the
		// field declarations and has no effect on behavior.
		this.rootView = rootView;
		this.infoContainer = infoContainer;
		this.actionContainer = actionContainer;
		this.actionButton = actionButton;
		this.chevronImage = chevronImage;
		this.captionText = captionText;
		this.footerContainer = footerContainer;
		this.footerText = footerText;
		this.statsLayout = statsLayout;
		this.statLabelText = statLabelText;
		this.statValueText = statValueText;
		this.bottomLayout = bottomLayout;
		this.bottomLabelText = bottomLabelText;
		this.bottomValueText = bottomValueText;
		this.routeSourceView = routeSourceView;
		this.scoreLayout = scoreLayout;
		this.scoreText = scoreText;
		this.scoreLabelText = scoreLabelText;
		this.sectionContainer = sectionContainer;
		this.sectionText = sectionText;
		this.compatLayout = compatLayout;
		this.extraLayout = extraLayout;
		this.extraContainer = extraContainer;
		this.extraDetailsLayout = extraDetailsLayout;
		this.extraTitleText = extraTitleText;
		this.extraValueText = extraValueText;
		this.extraFooterLayout = extraFooterLayout;
		this.secondaryButton = secondaryButton;
		this.topContainer = topContainer;
		this.divider = divider;
		this.headerContainer = headerContainer;
		this.titleText = titleText;
		this.detailsLayout = detailsLayout;
		this.iconImage = iconImage;
		this.nameText = nameText;
		this.valueText = valueText;
		this.subtitleText = subtitleText;
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ViewWorkoutInfoBinding inflate(@NonNull final LayoutInflater inflater,
			final ViewGroup parent, final boolean attachToParent) {
		// Inflating with attachToRoot false makes the inflater return the new root itself, while a
		// non-null parent still supplies matching layout parameters. With true, inflate would
		// return the parent instead, and bind would look for ids in the wrong view. Attaching is
		// done separately on the next lines.
		final View root = inflater.inflate(R.layout.F2, parent, false);
		if (attachToParent)
			parent.addView(root);
		// The tree, attached or not, is validated and wrapped exactly as if a caller had inflated
		// it and called bind directly.
		return bind(root);
	}

	@NonNull
	public static ViewWorkoutInfoBinding bind(@NonNull final View rootView) {
		// id is reassigned before each lookup, so on failure it still holds the last id tried. For
		// example, if R.id.I and R.id.J are found but R.id.L is not, id stays R.id.L and the
		// message names that resource.
		int id = R.id.I;
		final RelativeLayout infoContainer = ViewBindings.findChildViewById(rootView,
				id);
		if (infoContainer != null) {
			id = R.id.J;
			final RelativeLayout topContainer = ViewBindings.findChildViewById(
					rootView, id);
			if (topContainer != null) {
				id = R.id.L;
				final View divider = ViewBindings.findChildViewById(rootView, id);
				if (divider != null) {
					id = R.id.M;
					final RelativeLayout headerContainer = ViewBindings.findChildViewById(
							rootView, id);
					if (headerContainer != null) {
						id = R.id.N;
						final TextView titleText = ViewBindings.findChildViewById(rootView, id);
						if (titleText != null) {
							id = R.id.I0;
							final LinearLayout detailsLayout = ViewBindings.findChildViewById(
									rootView, id);
							if (detailsLayout != null) {
								id = R.id.c3;
								final ImageView iconImage = ViewBindings.findChildViewById(
										rootView, id);
								if (iconImage != null) {
									id = R.id.B3;
									final TextView nameText = ViewBindings.findChildViewById(
											rootView, id);
									if (nameText != null) {
										id = R.id.C3;
										final TextView valueText = ViewBindings.findChildViewById(
												rootView, id);
										if (valueText != null) {
											id = R.id.F3;
											final RelativeLayout actionContainer = ViewBindings.findChildViewById(
													rootView, id);
											if (actionContainer != null) {
												id = R.id.H3;
												final Button actionButton = ViewBindings.findChildViewById(
														rootView, id);
												if (actionButton != null) {
													id = R.id.i5;
													final ImageView chevronImage = ViewBindings.findChildViewById(
															rootView, id);
													if (chevronImage != null) {
														id = R.id.O6;
														final TextView subtitleText = ViewBindings.findChildViewById(
																rootView, id);
														if (subtitleText != null) {
															id = R.id.P6;
															final TextView captionText = ViewBindings.findChildViewById(
																	rootView, id);
															if (captionText != null) {
																id = R.id.z8;
																final RelativeLayout footerContainer = ViewBindings.findChildViewById(
																		rootView, id);
																if (footerContainer != null) {
																	id = R.id.n9;
																	final TextView footerText = ViewBindings.findChildViewById(
																			rootView, id);
																	if (footerText != null) {
																		id = R.id.ra;
																		final LinearLayout statsLayout = ViewBindings.findChildViewById(
																				rootView, id);
																		if (statsLayout != null) {
																			id = R.id.ya;
																			final TextView statLabelText = ViewBindings.findChildViewById(
																					rootView, id);
																			if (statLabelText != null) {
																				id = R.id.za;
																				final TextView statValueText = ViewBindings.findChildViewById(
																						rootView, id);
																				if (statValueText != null) {
																					id = R.id.Bb;
																					final LinearLayout bottomLayout = ViewBindings.findChildViewById(
																							rootView, id);
																					if (bottomLayout != null) {
																						id = R.id.Cb;
																						final TextView bottomLabelText = ViewBindings.findChildViewById(
																								rootView, id);
																						if (bottomLabelText != null) {
																							id = R.id.Db;
																							final TextView bottomValueText = ViewBindings.findChildViewById(
																									rootView, id);
																							if (bottomValueText != null) {
																								// R.id.id here is a resource named id, not the local
																								// variable; the view it marks must be a
																								// RouteSourceView.
																								id = R.id.id;
																								final RouteSourceView routeSourceView = ViewBindings.findChildViewById(
																										rootView, id);
																								if (routeSourceView != null) {
																									id = R.id.pd;
																									final LinearLayout scoreLayout = ViewBindings.findChildViewById(
																											rootView, id);
																									if (scoreLayout != null) {
																										id = R.id.td;
																										final TextView scoreText = ViewBindings.findChildViewById(
																												rootView, id);
																										if (scoreText != null) {
																											id = R.id.ud;
																											final TextView scoreLabelText = ViewBindings.findChildViewById(
																													rootView, id);
																											if (scoreLabelText != null) {
																												id = R.id.Dd;
																												final RelativeLayout sectionContainer = ViewBindings.findChildViewById(
																														rootView, id);
																												if (sectionContainer != null) {
																													id = R.id.Ed;
																													final TextView sectionText = ViewBindings.findChildViewById(
																															rootView, id);
																													if (sectionText != null) {
																														id = R.id.Hf;
																														final LinearLayoutCompat compatLayout = ViewBindings.findChildViewById(
																																rootView, id);
																														if (compatLayout != null) {
																															id = R.id.Lf;
																															final LinearLayout extraLayout = ViewBindings.findChildViewById(
																																	rootView, id);
																															if (extraLayout != null) {
																																id = R.id.Mf;
																																final RelativeLayout extraContainer = ViewBindings.findChildViewById(
																																		rootView, id);
																																if (extraContainer != null) {
																																	id = R.id.yg;
																																	final LinearLayout extraDetailsLayout = ViewBindings.findChildViewById(
																																			rootView, id);
																																	if (extraDetailsLayout != null) {
																																		id = R.id.zg;
																																		final TextView extraTitleText = ViewBindings.findChildViewById(
																																				rootView, id);
																																		if (extraTitleText != null) {
																																			id = R.id.Ag;
																																			final TextView extraValueText = ViewBindings.findChildViewById(
																																					rootView, id);
																																			if (extraValueText != null) {
																																				id = R.id.Bg;
																																				final LinearLayout extraFooterLayout = ViewBindings.findChildViewById(
																																						rootView, id);
																																				if (extraFooterLayout != null) {
																																					id = R.id.Xg;
																																					final Button secondaryButton = ViewBindings.findChildViewById(
																																							rootView, id);
																																					if (secondaryButton != null) {
																																						// Reached only after all child lookups succeeded.
																																						// rootView is cast to RelativeLayout here, so a
																																						// layout whose top element is another class fails
																																						// with ClassCastException even when every id exists.
																																						return new ViewWorkoutInfoBinding(
																																								(RelativeLayout) rootView,
																																								infoContainer,
																																								topContainer,
																																								divider,
																																								headerContainer,
																																								titleText,
																																								detailsLayout,
																																								iconImage,
																																								nameText,
																																								valueText,
																																								actionContainer,
																																								actionButton,
																																								chevronImage,
																																								subtitleText,
																																								captionText,
																																								footerContainer,
																																								footerText,
																																								statsLayout,
																																								statLabelText,
																																								statValueText,
																																								bottomLayout,
																																								bottomLabelText,
																																								bottomValueText,
																																								routeSourceView,
																																								scoreLayout,
																																								scoreText,
																																								scoreLabelText,
																																								sectionContainer,
																																								sectionText,
																																								compatLayout,
																																								extraLayout,
																																								extraContainer,
																																								extraDetailsLayout,
																																								extraTitleText,
																																								extraValueText,
																																								extraFooterLayout,
																																								secondaryButton);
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
		// Reached only when some lookup returned null. getResourceName turns the numeric id into
		// its full package:type/entry name, which makes the message readable.
		final String missingId = rootView.getResources().getResourceName(id);
		// The failure surfaces as an unchecked NullPointerException and no partial binding is
		// returned, so callers either get every view or none.
		throw new NullPointerException("Missing required view with ID: " + missingId);
	}
}
