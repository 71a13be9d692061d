/*
 * Declares an abstract base type that has no fields or methods of its own.
 */
package cc.join.connections.ble;

public abstract class BleCallbackBase {}
