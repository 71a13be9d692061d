/*
 * Empty class; its bare companion object allows GroupsValues.Companion extension members.
 */
package cc.join.features.base

public class GroupsValues {
  public companion object
}
