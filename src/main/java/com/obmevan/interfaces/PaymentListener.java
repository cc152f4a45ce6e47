/*
 * Callbacks for fee selection changes, opening the payment gateway and building a checkout object
 * from transaction details.
 */
package com.obmevan.interfaces;

import com.obmevan.model.TransactionDetails;

public interface PaymentListener {

    void sendSelectedFeeMap(boolean isChecked);

    void openPaymentGateway();

    void createTechProcessCheckoutObject(TransactionDetails transactionDetails);
}
