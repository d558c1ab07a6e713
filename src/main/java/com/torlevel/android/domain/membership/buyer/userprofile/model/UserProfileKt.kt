/*
 * Splits a profile name at its first space into a first name and a trimmed remainder.
 */
@file:JvmName("UserProfileKt")

package com.torlevel.android.domain.membership.buyer.userprofile.model

fun UserProfile.firstName(): String {
    val fullName = name.split(" ")
    return if (fullName.isEmpty()) name else fullName.first()
}

/**
 * For "Ana Maria Lopez" the first name is "Ana", and the text after its three characters trims to
 * "Maria Lopez".
 */
fun UserProfile.lastName(): String {
    return name.substring(this.firstName().length).trim()
}
