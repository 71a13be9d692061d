/*
 * Empty class whose empty companion can receive OnboardingKeys extension members.
 */
package cc.join.features.base

public class OnboardingKeys {
  public companion object
}
