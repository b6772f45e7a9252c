/*
 * Receives text and named number updates, plus reset and append.
 */
package com.obrenix.adengine.lk_interfaces;

public interface StringSink {
    void reset();

    void setText(String text);

    void setNumber(String name, float value);

    void appendText(String text);
}
