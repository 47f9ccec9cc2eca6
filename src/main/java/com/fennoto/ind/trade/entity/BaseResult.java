/*
 * Base of server results; OrderTableLoader treats code "1" as success.
 */
package com.fennoto.ind.trade.entity;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public String code;
}
