/*
 * Process-wide replaceable logger; until it is reassigned, every log call does nothing.
 */
@file:JvmName("LoggerKt")

package cc.join.logging

import cc.join.logging.internal.NoopLogger

public var logger: Logger = NoopLogger
