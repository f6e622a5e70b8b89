/*
 * Empty EventBus signal, carrying no data, that PackedFragment posts after a box has been shipped.
 */
package com.renmelio.ecommerce.event;

public class OrderEvent {
}
