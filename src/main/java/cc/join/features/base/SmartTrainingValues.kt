/*
 * Empty class whose empty companion can receive SmartTrainingValues extension members.
 */
package cc.join.features.base

public class SmartTrainingValues {
  public companion object
}
