/*
 * Empty class whose empty companion can receive SmartTrainingKeys extension members.
 */
package cc.join.features.base

public class SmartTrainingKeys {
  public companion object
}
