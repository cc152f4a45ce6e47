/*
 * Passes the tapped row's item to the host, typed as Object.
 */
package com.interfaces;

public interface RecyclerViewClickListener {
    public void onClick(Object object);
}
