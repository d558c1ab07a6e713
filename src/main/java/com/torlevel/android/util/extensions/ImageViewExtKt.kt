/*
 * Loads images into an ImageView with Glide from a Drawable, a drawable resource id or a URL
 * string. Each overload first calls isValidContext and returns silently when the context is an
 * activity that is going away. The overloads differ only in their request options: none,
 * centerCrop with an error image, centerCrop with a placeholder and an error image, or a
 * ProgressBar listener. In the ProgressBar variants, progressBar.f() runs before the load starts
 * and progressBar.a() runs when Glide reports success or failure.
 */
package com.torlevel.android.util.extensions

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.widget.ImageView
import android.widget.ProgressBar

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zenbevex.nucleo.utils.extensions.a
import com.zenbevex.nucleo.utils.extensions.f

// False when the context is an activity that is finishing or (on API 17+) destroyed.
fun isValidContext(context: Context): Boolean{
    // Any context that is not an Activity, such as an application context, becomes null here and
    // so always counts as valid.
    val activity :Activity? = if(context is Activity) context else null
    // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone. For
    // example, on API 21 an activity past onDestroy has isDestroyed true, and the function returns
    // false.
    return activity == null || (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) !activity.isDestroyed && !activity.isFinishing else !activity.isFinishing)
}

/**
 * The Context comes first, so a call that passes a context resolves to these extensions and not to
 * ImageView's own one-argument setters of the same name. A failed check returns without touching
 * the view, so the image already shown stays.
 */
fun ImageView.setImageDrawable (c: Context, imageDrawable: Drawable) {
    // Glide.with throws when given a destroyed activity. That is why every overload runs this
    // check before any Glide call.
    if(!isValidContext(c)) { return }
    Glide.with(c).load(imageDrawable).into(this)
}

fun ImageView.setImageResource (c: Context, imageRes: Int) {
    if(!isValidContext(c)) { return }
    Glide.with(c).load(imageRes).into(this)
}

fun ImageView.setImageUrl (c: Context, imageUrl: String) {
    if(!isValidContext(c)) { return }
    Glide.with(c).load(imageUrl).into(this)
}

/**
 * The id named placeholderResourceId is passed to error(), so it shows only after a failed load
 * and nothing is set while loading.
 */
fun ImageView.setImageDrawable (c: Context, drawable: Drawable, placeholderResourceId: Int) {
    if(!isValidContext(c)) { return }
    // centerCrop scales the loaded image to fill the view's bounds and crops whatever overflows.
    val options = RequestOptions().centerCrop().error(placeholderResourceId)
    Glide.with(c).load(drawable).apply(options).into(this)
}

fun ImageView.setImageResource (c: Context, imageRes: Int, placeholderResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().error(placeholderResourceId)
    Glide.with(c).load(imageRes).apply(options).into(this)
}

fun ImageView.setImageUrl (c: Context, imageUrl: String, placeholderResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().error(placeholderResourceId)
    Glide.with(c).load(imageUrl).apply(options).into(this)
}

/**
 * Kotlin picks between this overload and the Int one by the static type of the third argument, Int
 * or Drawable.
 */
fun ImageView.setImageDrawable (c: Context, drawable: Drawable, placeHolderDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().error(placeHolderDrawable)
    Glide.with(c).load(drawable).apply(options).into(this)
}

fun ImageView.setImageResource (c: Context, imageRes: Int, placeHolderDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().error(placeHolderDrawable)
    Glide.with(c).load(imageRes).apply(options).into(this)
}

fun ImageView.setImageUrl (c: Context, imageUrl: String, placeHolderDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().error(placeHolderDrawable)
    Glide.with(c).load(imageUrl).apply(options).into(this)
}

/**
 * placeholder() fills the view while the request runs, and error() replaces it if the load fails.
 */
fun ImageView.setImageDrawable (c: Context, imageDrawable: Drawable, placeHolderResourceId: Int, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderResourceId).error(errorResourceId)
    Glide.with(c).load(imageDrawable).apply(options).into(this)
}

fun ImageView.setImageResource (c: Context, imageRes: Int, placeHolderResourceId: Int, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderResourceId).error(errorResourceId)
    Glide.with(c).load(imageRes).apply(options).into(this)
}

fun ImageView.setImageUrl (c: Context, imageUrl: String, placeHolderResourceId: Int, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderResourceId).error(errorResourceId)
    Glide.with(c).load(imageUrl).apply(options).into(this)
}

/**
 * Same as the resource-id variant above, with both the placeholder and the error image given as
 * Drawables.
 */
fun ImageView.setImageDrawable (c: Context, imageDrawable: Drawable, placeHolderDrawable: Drawable, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderDrawable).error(errorDrawable)
    Glide.with(c).load(imageDrawable).apply(options).into(this)
}

fun ImageView.setImageResource (c: Context, imageRes: Int, placeHolderDrawable: Drawable, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderDrawable).error(errorDrawable)
    Glide.with(c).load(imageRes).apply(options).into(this)
}

fun ImageView.setImageUrl (c: Context, imageUrl: String, placeHolderDrawable: Drawable, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().centerCrop().placeholder(placeHolderDrawable).error(errorDrawable)
    Glide.with(c).load(imageUrl).apply(options).into(this)
}

/**
 * No centerCrop is set here, so into(ImageView) chooses the scaling from the view's scaleType.
 */
fun ImageView.setImageDrawable (c: Context, imageDrawable: Drawable, progressBar: ProgressBar, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorResourceId)
    // f() is called before the request is built, so it runs even when the load fails at once.
    progressBar.f()
    Glide.with(c).load(imageDrawable).listener(object : RequestListener<Drawable> {

        // Returning false lets Glide go on and set the error image on the view. Returning true
        // would leave the target untouched.
        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        // a() also runs on success, so it follows f() whether the load succeeds or fails.
        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}

/**
 * This is the only ProgressBar overload that applies centerCrop. It sets no error image, so on
 * failure only progressBar.a() reacts.
 */
fun ImageView.setImageResource (c: Context, imageRes: Int, progressBar: ProgressBar) {
    if(!isValidContext(c)) { return }
    progressBar.f()
    Glide.with(c).load(imageRes).apply(RequestOptions().centerCrop()).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).into(this)
}

/**
 * No options are set, so a failed load shows no error image and only the progress bar callback
 * reacts.
 */
fun ImageView.setImageUrl (context: Context, imageUrl: String, progressBar: ProgressBar) {
    if(!isValidContext(context)) { return }
    progressBar.f()
    Glide.with(context).load(imageUrl).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).into(this)
}

/**
 * The flow is the same as the Drawable-source variant, with the URL as the model. The error
 * resource is set on the view after onLoadFailed returns false.
 */
fun ImageView.setImageUrl (c: Context, imageUrl: String, progressBar: ProgressBar, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorResourceId)
    progressBar.f()
    Glide.with(c).load(imageUrl).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}

/**
 * Like the resource-id error variant, but the error image is a Drawable, which lets a caller pass
 * an image built at runtime.
 */
fun ImageView.setImageDrawable (c: Context, imageDrawable: Drawable, progressBar: ProgressBar, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorDrawable)
    progressBar.f()
    Glide.with(c).load(imageDrawable).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}

/**
 * The options carry only the error id, so the scaling again follows the view's scaleType.
 */
fun ImageView.setImageResource (c: Context, imageRes: Int, progressBar: ProgressBar, errorResourceId: Int) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorResourceId)
    progressBar.f()
    Glide.with(c).load(imageRes).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}

/**
 * The parameter named url is passed to load() just as imageUrl is in the other URL overloads.
 */
fun ImageView.setImageUrl (c: Context, url: String, progressBar: ProgressBar, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorDrawable)
    progressBar.f()
    Glide.with(c).load(url).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}

/**
 * The options are applied after the listener is attached. Glide keeps these as separate settings,
 * so the order of the two builder calls does not change the result.
 */
fun ImageView.setImageResource (c: Context, imageRes: Int, progressBar: ProgressBar, errorDrawable: Drawable) {
    if(!isValidContext(c)) { return }
    val options = RequestOptions().error(errorDrawable)
    progressBar.f()
    Glide.with(c).load(imageRes).listener(object : RequestListener<Drawable> {

        override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean { progressBar.a(); return false }

    }).apply(options).into(this)
}
