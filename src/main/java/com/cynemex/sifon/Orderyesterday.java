package com.cynemex.sifon;

/**
 * Yesterday's orders: Ordertoday's list, asked for with type "yesterday".
 */
public class Orderyesterday extends Ordertoday {
    public Orderyesterday() {
        day="yesterday";
    }
}
