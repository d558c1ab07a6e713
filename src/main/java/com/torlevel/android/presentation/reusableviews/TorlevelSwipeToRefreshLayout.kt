package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** The app's pull-to-refresh container. */
class TorlevelSwipeToRefreshLayout(context: Context, attributes: AttributeSet?) : SwipeRefreshLayout(context, attributes)
