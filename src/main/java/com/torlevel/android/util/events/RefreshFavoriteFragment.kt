/*
 * Field-free class whose instances carry no data and compare equal only by identity.
 */
package com.torlevel.android.util.events

class RefreshFavoriteFragment
