/*
 * Builds a MessagingTheme for Dagger injection. It collects four inputs, a Context,
 * MessagingSettings and two UserColors values, from their providers and hands them to the module's
 * providesMessagingTheme through a static helper. The dark and light colour providers share the
 * type Provider<UserColors>, so the constructor, create and the helper tell them apart only by
 * position, with dark before light. Every get call fetches fresh values from all four providers,
 * and nothing is cached.
 */
package zendesk.messaging.android.internal.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import zendesk.android.messaging.model.MessagingSettings;
import zendesk.android.messaging.model.UserColors;
import zendesk.messaging.android.internal.model.MessagingTheme;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ColorThemeModule_ProvidesMessagingThemeFactory implements Factory<MessagingTheme> {
  private final ColorThemeModule module;

  private final Provider<Context> contextProvider;

  private final Provider<MessagingSettings> messagingSettingsProvider;

  /**
   * Dark-mode user colours; it has the same type as the light provider below, so argument order is
   * all that separates them.
   */
  private final Provider<UserColors> userDarkColorsProvider;

  private final Provider<UserColors> userLightColorsProvider;

  public ColorThemeModule_ProvidesMessagingThemeFactory(ColorThemeModule module,
      Provider<Context> contextProvider, Provider<MessagingSettings> messagingSettingsProvider,
      Provider<UserColors> userDarkColorsProvider,
      Provider<UserColors> userLightColorsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.messagingSettingsProvider = messagingSettingsProvider;
    this.userDarkColorsProvider = userDarkColorsProvider;
    this.userLightColorsProvider = userLightColorsProvider;
  }

  @Override
  public MessagingTheme get() {
    // Providers are read in parameter order: context, settings, dark colours, light colours.
    // Swapping the last two would compile but silently exchange the palettes.
    return providesMessagingTheme(module, contextProvider.get(), messagingSettingsProvider.get(), userDarkColorsProvider.get(), userLightColorsProvider.get());
  }

  public static ColorThemeModule_ProvidesMessagingThemeFactory create(ColorThemeModule module,
      Provider<Context> contextProvider, Provider<MessagingSettings> messagingSettingsProvider,
      Provider<UserColors> userDarkColorsProvider,
      Provider<UserColors> userLightColorsProvider) {
    return new ColorThemeModule_ProvidesMessagingThemeFactory(module, contextProvider, messagingSettingsProvider, userDarkColorsProvider, userLightColorsProvider);
  }

  /**
   * Static, so code that already holds resolved values can build a theme without going through
   * providers.
   */
  public static MessagingTheme providesMessagingTheme(ColorThemeModule module, Context context,
      MessagingSettings messagingSettings, UserColors userDarkColors,
      UserColors userLightColors) {
    return Preconditions.d(module.providesMessagingTheme(context, messagingSettings, userDarkColors, userLightColors));
  }
}
