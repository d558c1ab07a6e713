package com.torlevel.android.presentation.catalog.home

import com.torlevel.android.util.events.InterestCategoryUpdateEvent

import io.reactivex.functions.Predicate

// Lets only InterestCategoryUpdateEvent instances through.
val InterestCategoryUpdateEventFilter: Predicate<Any> = Predicate { it: Any ->
    it is InterestCategoryUpdateEvent
}
