/*
 * Declares an abstract base type with no members of its own.
 */
package cc.join.connections.ble;

public abstract class BleConnectionBase {}
