/*
 * Empty class; its bare companion object allows SuggestionExplanationEvents.Companion extension
 * members.
 */
package cc.join.features.base

public class SuggestionExplanationEvents {
  public companion object
}
