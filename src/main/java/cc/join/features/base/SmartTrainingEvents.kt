/*
 * Empty class whose empty companion can receive SmartTrainingEvents extension members.
 */
package cc.join.features.base

public class SmartTrainingEvents {
  public companion object
}
