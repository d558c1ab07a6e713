/*
 * Field-free marker class; instances hold no data and compare equal only by identity.
 */
package com.torlevel.android.util.events

class ReviewSuccessEvent
