package com.torlevel.android.presentation.catalog.home

import androidx.recyclerview.widget.LinearSnapHelper

// Supplies a new LinearSnapHelper on each call.
internal val provideSnapHelper: () -> LinearSnapHelper = {
    LinearSnapHelper()
}
