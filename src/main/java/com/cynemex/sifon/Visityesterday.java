package com.cynemex.sifon;

/**
 * Lists yesterday's visits: Visittoday's list and paging, asking for type "yesterday".
 */
public class Visityesterday extends Visittoday {

    public Visityesterday() {
        day="yesterday";
    }
}
