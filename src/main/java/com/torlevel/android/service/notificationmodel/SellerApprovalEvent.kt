/*
 * Empty class with no properties, so an instance carries no data beyond its type.
 */
package com.torlevel.android.service.notificationmodel

class SellerApprovalEvent
