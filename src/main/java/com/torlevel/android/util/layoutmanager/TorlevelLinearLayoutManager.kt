package com.torlevel.android.util.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The vertical layout manager of the app's endless lists. */
class TorlevelLinearLayoutManager(context: Context) : LinearLayoutManager(context)
