/*
 * Marker type for the seller registration form; declares no members.
 */
package com.torlevel.android.presentation.membership.registerseller.listener

interface RegisterSellerFormListener
