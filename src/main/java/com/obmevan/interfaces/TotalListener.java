package com.obmevan.interfaces;

/** Interface for sending the event of when Total Value is changed */

public interface TotalListener {

    void onTotalChanged(double totalValue);

    /**
     * Reports an expand event for the group at groupPosition, with flag carrying its state.
     */
    void expandGroupEvent(int groupPosition, boolean flag);

}
