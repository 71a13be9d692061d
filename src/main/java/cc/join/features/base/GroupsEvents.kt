/*
 * Empty class; its bare companion object allows GroupsEvents.Companion extension members.
 */
package cc.join.features.base

public class GroupsEvents {
  public companion object
}
