/*
 * Base of list results: the status code from BaseResult plus getItems, whose elements are untyped.
 */
package com.fennoto.ind.trade.entity;

import java.util.List;

public abstract class ListResult extends BaseResult {
    public abstract List getItems();
}
