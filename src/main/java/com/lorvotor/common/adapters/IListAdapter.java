/*
 * Empty marker interface with no methods; implementing it adds no behavior.
 */
package com.lorvotor.common.adapters;

public interface IListAdapter {
}
