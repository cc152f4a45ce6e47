/*
 * An empty Jackson target: every JSON property is ignored and the instance holds nothing.
 */
package com.obmevan.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentStatus {
}
