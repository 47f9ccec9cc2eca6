/*
 * A ListResult whose getItems always returns null, so callers must check for null before
 * iterating.
 */
package com.fennoto.ind.trade.entity;

import java.util.List;

public final class EmptyOrderList extends ListResult {
    @Override
    public final List getItems() {
    	return null;
    }
}
