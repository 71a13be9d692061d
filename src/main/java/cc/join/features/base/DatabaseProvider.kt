/*
 * Declares no members, so it serves only as a type other code can name.
 */
package cc.join.features.base

interface DatabaseProvider
