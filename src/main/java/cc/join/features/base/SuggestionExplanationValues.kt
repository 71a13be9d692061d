/*
 * Empty class; its bare companion object allows SuggestionExplanationValues.Companion extension
 * members.
 */
package cc.join.features.base

public class SuggestionExplanationValues {
  public companion object
}
