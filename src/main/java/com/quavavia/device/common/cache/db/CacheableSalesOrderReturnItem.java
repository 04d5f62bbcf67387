/*
 * Holds a sales-order return for the general cacheable item base rather than the database item
 * base.
 */
package com.quavavia.device.common.cache.db;

import com.quavavia.device.common.cache.CacheableItem;
import com.quavavia.device.common.dto.SalesOrderReturnDTO;

public class CacheableSalesOrderReturnItem extends CacheableItem {
    protected SalesOrderReturnDTO salesOrderReturn;

    public CacheableSalesOrderReturnItem(){}

    public CacheableSalesOrderReturnItem(SalesOrderReturnDTO salesOrderReturn) {
        this.salesOrderReturn = salesOrderReturn;
    }

    public SalesOrderReturnDTO getSalesOrderReturn() {
        return salesOrderReturn;
    }

    public void setSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) {
        this.salesOrderReturn = salesOrderReturn;
        // Setting a return refreshes the inherited updateTime, while the constructor leaves it
        // untouched.
        this.updateTime = System.currentTimeMillis();
    }
}
