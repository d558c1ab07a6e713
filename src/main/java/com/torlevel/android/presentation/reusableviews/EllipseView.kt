package com.torlevel.android.presentation.reusableviews

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A status label; its text, text colour and background are set by the lists that show it. */
class EllipseView(context: Context, attributes: AttributeSet?) : AppCompatTextView(context, attributes)
