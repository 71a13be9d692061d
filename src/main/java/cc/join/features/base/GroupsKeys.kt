/*
 * Empty class; its bare companion object allows GroupsKeys.Companion extension members.
 */
package cc.join.features.base

public class GroupsKeys {
  public companion object
}
