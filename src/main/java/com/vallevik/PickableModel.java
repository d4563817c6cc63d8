/*
 * Requires a single method that returns the model's value as a string.
 */
package com.vallevik;

public interface PickableModel {
    String getValue();
}
