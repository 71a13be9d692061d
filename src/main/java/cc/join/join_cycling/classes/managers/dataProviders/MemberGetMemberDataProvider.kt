/*
 * Declares MemberGetMemberDataProvider as an interface with no members.
 */
package cc.join.join_cycling.classes.managers.dataProviders

interface MemberGetMemberDataProvider
