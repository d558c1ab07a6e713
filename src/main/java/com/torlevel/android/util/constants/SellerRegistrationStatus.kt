/*
 * Seller registration states. Each status equals the entry's ordinal, from 0 to 8.
 */
package com.torlevel.android.util.constants

enum class SellerRegistrationStatus(val status: Int) {

    NOT_SUBMIT(0),
    REGISTRATION_SUBMIT(1),
    SURVEY_SUBMIT(2),
    VERIFIED(3),
    REJECTED(4),
    SUSPENDED(5),
    NOT_ACTIVATE(6),
    VERIFYING(7),
    ACTIVATE(8)
}
