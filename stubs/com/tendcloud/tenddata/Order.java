package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics SDK's order: its id, total (in cents), currency and items.
 */
public class Order {

    private final String orderId;
    private final int total;
    private final String currency;
    private final List<String> items = new ArrayList<>();

    private Order(String orderId, int total, String currency) {
        this.orderId = orderId;
        this.total = total;
        this.currency = currency;
    }

    public static Order createOrder(String orderId, int total, String currency) {
        return new Order(orderId, total, currency);
    }

    public Order addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(itemId + "/" + category + "/" + name + " " + unitPrice + "x" + amount);
        return this;
    }

    @Override
    public String toString() {
        return "order=" + orderId + " total=" + total + " " + currency + " items=" + items;
    }
}
