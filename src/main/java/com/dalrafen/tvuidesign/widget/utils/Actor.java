/*
 * Interface for objects that update their state from one float value.
 */
package com.dalrafen.tvuidesign.widget.utils;

public interface Actor {
    void update(float base);
}
