/*
 * Builds and shows themed AlertDialogs from inflated custom layouts. Each show method inflates a
 * layout, fills the title, message and button texts, replaces the window background with a
 * transparent inset drawable, shows the dialog, and then wires button blocks that dismiss it
 * before running the caller's optional listener. Optional parts such as the message, the negative
 * button and the image only change their views when given. Some variants build a
 * SpannableStringBuilder to bold or color ranges of the message. The OTP variant feeds a pager of
 * at most one page through SliderOtpVerificationAdapter with a dots indicator, and the simple and
 * message-only helpers delegate to showTorlevelDialog.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.torlevel.android.R.id as ViewIds
import com.torlevel.android.presentation.membership.otpmethod.SliderOtpVerificationAdapter
import com.torlevel.android.util.constants.OtpMethod
import com.torlevel.android.util.emptyString
import com.google.android.material.button.MaterialButton
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.c
import com.zenbevex.nucleo.utils.extensions.f
import com.tbuonomo.viewpagerdotsindicator.BaseDotsIndicator
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import id.co.grosenia.android.R

/**
 * Holds no state: each call inflates a fresh view and builds a new dialog, so nothing is shared
 * between dialogs.
 */
object TorlevelDialogUtils {
    /**
     * title and positive are written even when null, which leaves those views empty, while message
     * and negative only touch their views when non-null. cancelable governs back and outside-tap
     * cancelling, and cancelling runs neither listener.
     */
    fun showTorlevelDialog(context: Context,
                        title: String? = null,
                        message: String?,
                        positive: String?,
                        positiveListener: (() -> Unit)?,
                        negative: String? = null,
                        negativeListener: (() -> Unit)? = null,
                        cancelable: Boolean = true,
                        messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL){
        // Inflated without a parent, so the root's layout params are not applied from one; the
        // window's WRAP_CONTENT layout below sizes the dialog instead.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null)
        view.findViewById<TextView>(ViewIds.textViewId).text = title
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        // Only a non-null message has its view passed to f() and given text and alignment; with
        // null, the message view keeps the state the layout defines.
        message?.let {
            view.findViewById<TextView>(ViewIds.messageId).f()
            view.findViewById<TextView>(ViewIds.messageId).text = it
            view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = it
        }
        // create() is used instead of the builder's show(), so the window can be sized, positioned
        // and given a background before the dialog appears.
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        // Every window call uses ?., so if there is no window, the dialog simply keeps its default
        // sizing, gravity and background.
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        // Replaces the default window background with a transparent one inset by 60 pixels on
        // every side.
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.setCancelable(cancelable)
        alertDialog.show()
        // Click blocks are attached after show(). Each one dismisses first, so the listener runs
        // with the dialog already closed, and a null listener makes the button only dismiss.
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        // Attached even when negative was null, in which case the negative button keeps whatever
        // state the layout gives it.
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * otpMethod is compared with OtpMethod enum names, and the matching branch adds one page: a
     * title, a message formatted with phoneNumber, and a drawable. The dialog is always cancelable
     * by back or outside tap, and neither of these runs positiveListener.
     */
    fun showTorlevelOtpMethodDialog(context: Context,
                        otpMethod: String,
                        phoneNumber: String,
                        positive: String?,
                        positiveListener: (() -> Unit)?){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_otp_method, null)
        // Pages as (title, message, drawable id): one entry after a matching branch, or empty when
        // otpMethod equals none of the names.
        val dataOtpVerification = ArrayList<Triple<String,String,Int>>()

        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive

        // Exact, case-sensitive name comparison. MISSCALL passes the dots indicator to f(), while
        // SMS and WHATSAPP pass it to a(); those two also share the same drawable and differ only
        // in their strings.
        when {
            otpMethod == OtpMethod.MISSCALL.name -> {
                view.findViewById<DotsIndicator>(ViewIds.dotsIndicatorId).f()
                val title = context.getString(R.string.title_otp_misscall_1)
                val message = String.format(context.getString(R.string.message_otp_misscall_1), phoneNumber)
                val image = R.drawable.img_login_missed_call_1
                dataOtpVerification.add(Triple(title,message,image))
            }
            otpMethod == OtpMethod.SMS.name -> {
                view.findViewById<DotsIndicator>(ViewIds.dotsIndicatorId).a()
                val title = context.getString(R.string.title_otp_sms)
                val message = String.format(context.getString(R.string.message_otp_sms), phoneNumber)
                val image = R.drawable.ic_img_login_otp
                dataOtpVerification.add(Triple(title,message,image))
            }
            otpMethod == OtpMethod.WHATSAPP.name -> {
                view.findViewById<DotsIndicator>(ViewIds.dotsIndicatorId).a()
                val title = context.getString(R.string.title_otp_whatsapp)
                val message = String.format(context.getString(R.string.message_otp_whatsapp), phoneNumber)
                val image = R.drawable.ic_img_login_otp
                dataOtpVerification.add(Triple(title,message,image))
            }
        }

        // The adapter receives the list after the branch has run, so an unmatched otpMethod gives
        // it an empty list.
        val sliderOtpVerificationAdapter = SliderOtpVerificationAdapter(context,dataOtpVerification)
        view.findViewById<ViewPager>(ViewIds.viewPagerId).adapter = sliderOtpVerificationAdapter
        val dotsIndicator: BaseDotsIndicator = view.findViewById(ViewIds.dotsIndicatorId)
        dotsIndicator.setViewPager(view.findViewById<ViewPager>(ViewIds.viewPagerId))

        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        // The close button only dismisses and never calls positiveListener. Unlike the positive
        // button, it is wired before show().
        view.findViewById<ImageButton>(ViewIds.closeId).c {
            alertDialog.dismiss()
        }
        alertDialog.show()
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
    }

    /**
     * Works like showTorlevelDialog but uses the update-app layout, which has a close button. Outside
     * taps never cancel it, while back still follows cancelable.
     */
    fun showTorlevelUpdateAppDialog(context: Context,
                        title: String? = null,
                        message: String?,
                        positive: String?,
                        positiveListener: (() -> Unit)?,
                        negative: String? = null,
                        negativeListener: (() -> Unit)? = null,
                        cancelable: Boolean = true,
                        messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_update_app, null)
        view.findViewById<TextView>(ViewIds.textViewId).text = title
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        message?.let {
            view.findViewById<TextView>(ViewIds.messageId).f()
            view.findViewById<TextView>(ViewIds.messageId).text = it
            view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = it
        }
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.setCancelable(cancelable)
        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.show()

        // The close button runs the same block as the negative button, so negativeListener fires
        // from either one, even when negative was null.
        view.findViewById<ImageButton>(ViewIds.closeId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }

        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * Works like showTorlevelUpdateAppDialog but shows an image, which defaults to the thumb
     * drawable.
     */
    fun showTorlevelWithImageDialog(context: Context,
                        title: String? = null,
                        message: String?,
                        positive: String?,
                        positiveListener: (() -> Unit)?,
                        negative: String? = null,
                        negativeListener: (() -> Unit)? = null,
                        cancelable: Boolean = true,
                        messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL,
                        image: Int = R.drawable.ic_like_thumb){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog_with_image, null)
        view.findViewById<TextView>(ViewIds.textViewId).text = title
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        // Runs on every call, with no zero check unlike showCustomConfirmationDialog, so whatever
        // id is passed goes straight to setImageResource.
        view.findViewById<ImageView>(ViewIds.imageViewId).setImageResource(image)
        message?.let {
            view.findViewById<TextView>(ViewIds.messageId).f()
            view.findViewById<TextView>(ViewIds.messageId).text = it
            view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = it
        }
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.setCancelable(cancelable)
        alertDialog.setCanceledOnTouchOutside(false)

        alertDialog.show()

        // As in the update-app variant, both close and negative dismiss the dialog and run
        // negativeListener.
        view.findViewById<ImageButton>(ViewIds.closeId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }

        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * Uses the custom layout, where the image, title, message and negative button are each touched
     * only when given. messageTextAlignment, which defaults to Gravity.CENTER here, applies to
     * both the title and the message.
     */
    fun showCustomConfirmationDialog(context: Context,
                        image:Int = 0,
                        title: String? = null,
                        message: String? = null,
                        positive: String?,
                        positiveListener: (() -> Unit)?,
                        negative: String? = null,
                        negativeListener: (() -> Unit)? = null,
                        messageTextAlignment: Int = Gravity.CENTER,
                        cancelable: Boolean = true){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_custom_alert_dialog, null)
        view.findViewById<TextView>(ViewIds.textViewId).text = title
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        // Zero means no image: Android never assigns resource id 0, so with the default the image
        // view stays as the layout defines it.
        if(image != 0){
            view.findViewById<ImageView>(ViewIds.alertImageId).f()
            view.findViewById<ImageView>(ViewIds.alertImageId).setImageResource(image)
        }
        // The title text was already written above. For a non-null title, this block writes it
        // again, passes the view to f() and applies the shared alignment.
        title?.let {
            view.findViewById<TextView>(ViewIds.textViewId).f()
            view.findViewById<TextView>(ViewIds.textViewId).text = title
            view.findViewById<TextView>(ViewIds.textViewId).gravity = messageTextAlignment
        }
        message?.let {
            view.findViewById<TextView>(ViewIds.messageId).f()
            view.findViewById<TextView>(ViewIds.messageId).text = message
            view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = negative
        }
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.setCancelable(cancelable)
        alertDialog.show()
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * Uses the same layout as showTorlevelDialog, but renders the message as a spanned string with
     * a colored prefix and a bold range. setCancelable is never called, so back and outside taps
     * cancel by AlertDialog's default without running either listener.
     */
    fun showCustomMessageTorlevelDialog(
        context: Context,
                                     title: String? = null,
                                     message: String?,
                                     positive: String?,
                                     positiveListener: (() -> Unit)?,
                                     negative: String? = null,
                                     negativeListener: (() -> Unit)? = null,
                                     coloredText : String ? = null,
                                     boldText: String ? = null,
                                     messageTextAlignment: Int = Gravity.CENTER_HORIZONTAL){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null)
        // orEmpty lets the spans be built without a null check; with a null message, the builder
        // is empty and is never shown.
        val spannableString = SpannableStringBuilder(message.orEmpty())

        // Create a ForegroundColorSpan with the desired text color
        val color = ForegroundColorSpan(context.resources.getColor(R.color.colorPrimary))
        val style = StyleSpan(Typeface.BOLD)
        // Define the range of characters to apply the bold effect
        val startBold = coloredText?.length?.plus(10)
        // Bold starts 10 characters past the length of coloredText and spans boldText's length.
        // For example, a 5-character coloredText and a 4-character boldText give startBold 15 and
        // endBold 19, so indices 15 through 18 are bold. Both lengths come from the arguments and
        // are never searched for in message.
        val endBold = boldText?.let { startBold?.plus(it.length) }

        // Colors indices 0 until coloredText.length, so message must be at least that long,
        // because setSpan throws IndexOutOfBoundsException when a span end exceeds the builder's
        // length.
        coloredText?.let { spannableString.setSpan(color, 0, it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }
        // Bold needs both arguments: without coloredText, startBold is null, so boldText alone is
        // ignored.
        if (startBold != null && endBold != null) {
            spannableString.setSpan(style, startBold, endBold, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }

        view.findViewById<TextView>(ViewIds.textViewId).text = title
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        message?.let {
            view.findViewById<TextView>(ViewIds.messageId).f()
            // The spanned builder is shown rather than the raw message, so the color and bold
            // ranges appear.
            view.findViewById<TextView>(ViewIds.messageId).text = spannableString
            view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        }
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = it
        }
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.show()
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * The positive button is labeled with action_ok and has no listener, so tapping it only
     * dismisses; cancelable keeps showTorlevelDialog's default of true.
     */
    fun showSimpleTorlevelDialog(context: Context, title: String, message: String) {
        showTorlevelDialog(context, title, message, context.getString(R.string.action_ok), null)
    }

    /**
     * The title and message come from string resources, and the message view is always filled;
     * only the negative button depends on arguments. Alignment defaults to Gravity.START.
     */
    fun showOrderConfirmMessageTorlevelDialog(context: Context,
                                           positive: String?,
                                           positiveListener: (() -> Unit)?,
                                           negative: String? = null,
                                           negativeListener: (() -> Unit)? = null,
                                           messageTextAlignment: Int = Gravity.START){
        val view = LayoutInflater.from(context).inflate(R.layout.layout_alert_dialog, null)

        val message = context.getString(R.string.message_order_confirmation_dialog)
        val spannableString = SpannableStringBuilder(message)
        val style = StyleSpan(Typeface.BOLD)

        // Define the range of characters to apply the bold effect
        val startBold = 11
        val endBold = 19

        // Create a ForegroundColorSpan with the desired text color
        // Define the range of characters to apply the color
        val start = 11
        val end = 19
        val color = ForegroundColorSpan(context.resources.getColor(R.color.colorBlack))

        // Bold and color cover the same fixed range, indices 11 through 18 with end 19 exclusive,
        // which is 8 characters. The message_order_confirmation_dialog string therefore needs at
        // least 19 characters in every locale, or setSpan throws.
        spannableString.setSpan(style, startBold, endBold, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        // Apply the color span to the desired range of characters
        spannableString.setSpan(color, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        view.findViewById<TextView>(ViewIds.textViewId).text = context.getString(R.string.title_finish_order)
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).text = positive
        view.findViewById<TextView>(ViewIds.messageId).f()
        view.findViewById<TextView>(ViewIds.messageId).text = spannableString
        view.findViewById<TextView>(ViewIds.messageId).gravity = messageTextAlignment
        negative?.let {
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).f()
            view.findViewById<MaterialButton>(ViewIds.negativeButtonId).text = it
        }
        // setCancelable is not called, so back and outside taps cancel by default without running
        // either listener.
        val alertDialog = AlertDialog.Builder(context).setView(view).create()
        alertDialog.window?.setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        alertDialog.window?.setGravity(Gravity.CENTER)
        val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        alertDialog.window?.setBackgroundDrawable(insetDrawable)
        alertDialog.show()
        view.findViewById<MaterialButton>(ViewIds.positiveButtonId).c {
            alertDialog.dismiss()
            positiveListener?.invoke()
        }
        view.findViewById<MaterialButton>(ViewIds.negativeButtonId).c {
            alertDialog.dismiss()
            negativeListener?.invoke()
        }
    }

    /**
     * Passes emptyString() as the title to showSimpleTorlevelDialog, so the dialog shows the
     * message with an action_ok button that only dismisses.
     */
    fun showMessageOnlyTorlevelDialog(context: Context, message: String) {
        showSimpleTorlevelDialog(context, emptyString(), message)
    }


}
