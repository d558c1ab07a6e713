package com.torlevel.android.data.membership.buyer.userprofile.local

import com.zenbevex.nucleo.data.LocalDb

/** The user profile is not kept locally; the data store is given no instance of this. */
interface UserProfileDao : LocalDb
