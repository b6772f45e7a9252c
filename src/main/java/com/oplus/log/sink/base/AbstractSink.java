/*
 * Empty abstract base type declaring no state or behaviour.
 */
package com.oplus.log.sink.base;

public abstract class AbstractSink {
}
