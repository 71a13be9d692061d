/*
 * Empty class whose empty companion can receive CreateGroupKeys extension members.
 */
package cc.join.features.base

public class CreateGroupKeys {
  public companion object
}
