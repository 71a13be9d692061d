/*
 * Empty class whose empty companion can receive CreateGroupValues extension members.
 */
package cc.join.features.base

public class CreateGroupValues {
  public companion object
}
