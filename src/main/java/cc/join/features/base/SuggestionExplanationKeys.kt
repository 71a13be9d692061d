/*
 * Empty class; its bare companion object allows SuggestionExplanationKeys.Companion extension
 * members.
 */
package cc.join.features.base

public class SuggestionExplanationKeys {
  public companion object
}
