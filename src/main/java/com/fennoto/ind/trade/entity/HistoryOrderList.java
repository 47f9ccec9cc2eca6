/*
 * A ListResult whose public items list starts empty, so getItems returns a non-null list until
 * items is reassigned.
 */
package com.fennoto.ind.trade.entity;

import java.util.ArrayList;
import java.util.List;

public final class HistoryOrderList extends ListResult {
    public List items;

    public HistoryOrderList() {
        this.items = new ArrayList();
    }

    @Override
    public final List getItems() {
        return this.items;
    }
}
