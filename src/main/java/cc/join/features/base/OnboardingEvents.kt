/*
 * Empty class whose empty companion can receive OnboardingEvents extension members.
 */
package cc.join.features.base

public class OnboardingEvents {
  public companion object
}
