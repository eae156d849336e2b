/*
 * Reasons a purchase can fail, handed to listeners by fireOnRequestPurchaseFailure.
 */
package com.hg.framework.manager.billing;

public enum BillingError {
    ERROR_UNKNOWN,
    ERROR_DEVELOPER_ERROR,
    ERROR_USER_CANCELED,
    ERROR_ITEM_UNAVAILABLE,
    ERROR_ITEM_ALREADY_OWNED,
    ERROR_ITEM_NOT_OWNED
}
