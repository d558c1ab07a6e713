/*
 * Top-level helpers for formatting and checking values: money amounts, phone and tax-number
 * strings, weights, dimensions and dates, mostly using a locale built from "id"/"ID". Also
 * included are checks on EditText contents, badges on a BottomNavigationView, product status
 * lookups, permission-request wiring and attribute conversion. The functions keep no state of
 * their own; only the status-name lookup reaches outside, through ContextProvider. Helpers that
 * take a Long timestamp treat it as epoch seconds and multiply by 1000. Three @JvmName extension
 * wrappers delegate to a top-level function of the same name.
 */
package com.torlevel.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.provider.Settings
import android.text.InputFilter
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.IdRes

import com.torlevel.android.domain.catalog.product.model.ProductCategoryAttribute
import com.torlevel.android.presentation.seller.addproduct.AttributeAddProduct
import com.torlevel.android.util.constants.ProductStatus
import com.torlevel.android.util.validacion.rules.RegexRule
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenbevex.nucleo.utils.ContextProvider
import com.tbruyelle.rxpermissions2.RxPermissions

import id.co.grosenia.android.R

import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Currency
import java.util.Date
import java.util.Locale

import kotlin.math.roundToInt

import timber.log.Timber

//this functions deletes a badge
fun BottomNavigationView.removeBadge(@IdRes itemId: Int) {
    // A badge counts as present only when the item view has exactly three children, and the one at
    // index 2 is removed.
    val itemView = this.findViewById<BottomNavigationItemView>(itemId)
    if (itemView.childCount == 3) {
        itemView.removeViewAt(2)
    }
}

//this functions adds a badge to a menu item
fun BottomNavigationView.showBadge(context: Context, @IdRes itemId: Int, value: String = emptyString()) {
    // Removing first keeps at most one badge per item, so repeated calls replace it instead of
    // stacking.
    removeBadge(itemId)
    val itemView = this.findViewById<BottomNavigationItemView>(itemId)
    // The badge is inflated without attaching to the parent; it is attached by addView, and only
    // when its text view is found.
    val badge = LayoutInflater.from(context).inflate(R.layout.layout_notification_badge, this, false)
    badge.findViewById<TextView>(com.torlevel.android.R.id.tv_badge)?.let {textView ->
        textView.text = value
        itemView.addView(badge)
    }
}

fun View.setVisibilityFromPredicate(isTrue: Boolean, visibility: Int = View.GONE) {
    // A false predicate applies the caller's visibility, which is GONE by default, so INVISIBLE
    // can be passed to keep the layout space.
    this.visibility = if (isTrue) View.VISIBLE else visibility
}

/**
 * Method untuk mengembalikan string kosong
 */
fun emptyString() = ""
fun getCurrency(price: Double): String{
    val locale:Locale = Locale("id","ID")
    return  NumberFormat.getCurrencyInstance(locale).format(price)
}

/**
 * The JvmName keeps this extension from clashing on the JVM with the top-level
 * getCurrency(Double), since both would compile to the same static signature.
 */
@JvmName("getCurrencyOf")
fun Double.getCurrency(): String = getCurrency(this)

fun getCurrencyRange(priceMin: Double, priceMax: Double): String {
    // Equal bounds give a single amount, e.g. (1000.0, 1000.0) gives one value instead of a range.
    return if (priceMin == priceMax) {
        priceMax.toFormattedCurrencyNumber()
    } else {
        "${priceMin.toFormattedCurrencyNumber()} - ${priceMax.toFormattedCurrencyNumber()}"
    }
}

fun getValueCurrency(price: Double): String{
    // The currency-formatted string is passed to getNormalizedValue, which drops its first two
    // characters.
    return getNormalizedValue(getCurrency(price))
}

/**
 * The "#,###" pattern groups thousands and shows no decimals, so 1234567 becomes 1,234,567 with
 * the default locale's separator.
 */
fun Int.toCurrencyDecimalFormat() = DecimalFormat("#,###").format(this)

fun Double.toCurrencyDecimalFormat() = DecimalFormat("#,###").format(this)

fun Double.toFormattedCurrencyValue(locale: Locale = Locale("id", "ID")): String {
    val nf = NumberFormat.getNumberInstance(locale)
    return nf.format(this)
}

fun getNormalizedValue(value: String): String{
    // Throws StringIndexOutOfBoundsException when the input is shorter than two characters.
    return value.substring(2, value.length)
}


/**
 * The result is the locale's currency symbol, a space and the grouped number; the Int and Long
 * versions below build the same shape.
 */
fun Double.toFormattedCurrencyNumber(locale: Locale = Locale("id", "ID")) =
    "${Currency.getInstance(locale).getSymbol(locale)} ${NumberFormat.getNumberInstance(locale).format(this)}"

fun Int.toFormattedCurrencyNumber(locale: Locale = Locale("id", "ID")) =
    "${Currency.getInstance(locale).getSymbol(locale)} ${NumberFormat.getNumberInstance(locale).format(this)}"

fun Long.toFormattedCurrencyNumber(locale: Locale = Locale("id", "ID")) =
    "${Currency.getInstance(locale).getSymbol(locale)} ${NumberFormat.getNumberInstance(locale).format(this)}"

/**
 * At most two decimals are kept and trailing zeros are dropped, so 2.50 becomes 2.5.
 */
fun Double.toDecimalFormat() = DecimalFormat("#.##").format(this)

fun String.toSpacedPhoneNumber(): String {
    // Each insert index counts the spaces already inserted, so a 12-digit string ends up grouped
    // as 4, 4, 3 and 1 digits.
    val inputString = StringBuilder(this)

    if (inputString.length > 4) { // space after the 4th digit
        inputString.insert(4, " ")
    }

    if (inputString.length > 9) { // after the next four-digit block
        inputString.insert(9, " ")
    }

    if (inputString.length > 13) { // after the next three-digit block
        inputString.insert(13, " ")
    }
    return inputString.toString()
}

fun String.toStrippedPhoneNumber(): String {
    // As above, indices include earlier dashes: 10 digits become 3-3-4 and 12 digits become
    // 3-3-4-2.
    val inputString = StringBuilder(this)

    if (inputString.length > 3) { // dash after the 3rd digit
        inputString.insert(3, "-")
    }

    if (inputString.length > 7) { // after the next three-digit block
        inputString.insert(7, "-")
    }

    if (inputString.length > 12) { // after the next four-digit block
        inputString.insert(12, "-")
    }
    return inputString.toString()
}

fun String.toNpwpFormat(): String {
    if (this.isNotEmpty() && this.length==15) {
        val first = this.substring(0, 2)
        val second = this.substring(2, 5)
        val third = this.substring(5, 8)
        val fourth = this.substring(8, 9)
        val fifth = this.substring(9, 12)
        val sixth = this.substring(12, this.length)
        return "$first.$second.$third.$fourth-$fifth.$sixth"
    } else {
        return this
    }
}

fun String.toPkpDateInputFormat(): String {
    // Expects year-month-day split by dashes and returns day/month/year; fewer than three parts
    // throws ArrayIndexOutOfBoundsException.
    val split = this.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    return "${split[2]}/${split[1]}/${split[0]}"
}

val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

fun Any.toHashMap(): HashMap<String, String> {
    // The object is turned into JSON with Gson and read back as a string map, so a field name="a"
    // becomes the entry name to a.
    val gson = Gson()
    val json = gson.toJson(this, this.javaClass)
    return gson.fromJson(json, object : TypeToken<HashMap<String, String>>() {}.type)
}

fun getRelativeCurrencyWithPrefix(price: Double, prefix: String? = "Rp "): String {
    val df = DecimalFormat("0.0")
    val dfz = DecimalFormat("0")
    // 1500.0 gives 1.5rb and 2000.0 gives 2rb, because an exact multiple uses the no-decimal
    // pattern; the decimal separator follows the default locale.
    return prefix + if (price in 1e3..999999.0) {
        if (price % 1e3 == 0.0) "${dfz.format(price / 1e3)}rb" else "${df.format(price / 1e3)}rb"
    } else if (price in 1e6..999999999.0) {
        if (price % 1e6 == 0.0) "${dfz.format(price / 1e6)}jt" else "${df.format(price / 1e6)}jt"
    } else if (price in 1e9..999999999.0) {
        if (price % 1e9 == 0.0) "${dfz.format(price / 1e9)}M" else "${df.format(price / 1e9)}M"
    } else {
        // Values below 1000 are not abbreviated and print as a Double, e.g. 500.0 gives "Rp 500.0"
        // with the default prefix.
        price.toString()
    }
}

fun getRelativeCurrency(price: Double): String {
    val df = DecimalFormat("0.0")
    val dfz = DecimalFormat("0")
    // This uses the same range steps as getRelativeCurrencyWithPrefix but adds no prefix, so 500.0
    // gives "500.0".
    return when {
        price in 1e3..999999.0 -> {
            if (price % 1e3 == 0.0) "${dfz.format(price / 1e3)}rb" else "${df.format(price / 1e3)}rb"
        }
        price in 1e6..999999999.0 -> {
            if (price % 1e6 == 0.0) "${dfz.format(price / 1e6)}jt" else "${df.format(price / 1e6)}jt"
        }
        price in 1e9..999999999.0 -> {
            if (price % 1e9 == 0.0) "${dfz.format(price / 1e9)}M" else "${df.format(price / 1e9)}M"
        }
        else -> {
            price.toString()
        }
    }
}

fun getRelativeTime(timeInMillis: Long): String {
    // The input is in seconds; a minimum resolution of 0 lets the span be given at its finest
    // unit.
    return DateUtils.getRelativeTimeSpanString(timeInMillis * 1000, System.currentTimeMillis(), 0L, DateUtils.FORMAT_ABBREV_RELATIVE).toString()
}

fun getRelativeTime(unformatted: String): String {
    // Expects an ISO-like text with a "T" between date and time, and a time part that ends with
    // ".000Z", which is stripped. Without a "T", indexing throws.
    val splittedDate = unformatted.split("T".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val formatted = "${splittedDate[0]} ${splittedDate[1].split(".000Z".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]}"
    // Parsing uses the device's default time zone, so the trailing Z is not treated as UTC.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    var date: Date? = null
    try {
        date = sdf.parse(formatted)
    } catch (e: ParseException) {
        // On a parse failure date stays null and the function returns an empty string.
        e.printStackTrace()
    }
    return (date?.run {
        val timeInMillis = date?.time
        DateUtils.getRelativeTimeSpanString(timeInMillis!!, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS)
    } ?: "").toString()
}

fun getTodayData(): Pair<String, Long> {
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    val cal = Calendar.getInstance()
    val date = sdf.format(cal.time)
    // The pair holds the formatted day and the epoch millis of the same Calendar instant.
    return Pair(date, cal.time.time)
}


fun getTodayData(numberOfDaysToAdd: Int): Pair<String, Long> {
    val sdf = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    val cal = Calendar.getInstance()
    // Calendar.add rolls over months and years; negative values go back in time.
    cal.add(Calendar.DATE, numberOfDaysToAdd)
    val date = sdf.format(cal.time)
    return Pair(date, cal.time.time)
}

fun EditText.notZeroFirstRule(): Boolean {
    // Empty text fails, as does any value with a leading zero such as "05".
    return this.text.toString().isNotEmpty() && !this.text.toString().startsWith("0")
}

fun EditText.isPriceDoubleFormat(): Boolean {
    try {
        // The "Rp " prefix and all dots are removed, so "Rp 10.000" parses as 10000.0. Empty text
        // or a comma decimal throws, giving false.
        this.text.toString().removePrefix("Rp ").replace(".", "").toDouble()
    }catch (e: NumberFormatException) {
        return false
    }

    return true
}

fun EditText.moreThanZeroPriceValue(): Boolean {
    try {
        // The empty check short-circuits before parsing; only a parsed value above zero passes.
        return this.text.toString().isNotEmpty() && this.text.toString().removePrefix("Rp ").replace(".", "").toDouble()> 0
    }catch (e: NumberFormatException) {
        return false
    }
}

fun EditText.moreThanZeroValue(): Boolean {
    try {
        // This has no prefix or dot stripping, so "10.000" parses as 10.0 here.
        return this.text.toString().isNotEmpty() && this.text.toString().toDouble()> 0
    }catch (e: NumberFormatException) {
        return false
    }
}

fun EditText.isDoubleFormat(): Boolean {
    try {
        this.text.toString().toDouble()
    }catch (e: NumberFormatException) {
        return false
    }

    return true
}

fun EditText.isIntegerFormat(): Boolean {
    try {
        // toInt fails on text such as "1.0" and on values outside the Int range, both giving
        // false.
        this.text.toString().toInt()
    }catch (e: NumberFormatException) {
        return false
    }

    return true
}

fun Double.gramToKilogram(): Double = this / 1e3

fun Double.kilogramToGram(): Double = this * 1e3

fun Any?.isNotNull(): Boolean = this != null

fun Any?.isNull(): Boolean = this == null

fun getReadableDimension(dimension: Double): String {
    // 45.4 rounds to "45 cm". Outside 1 to 99.9, 150 gives "1.5 m" and 200 gives "2 m"; the %.1f
    // output uses the default locale.
    return if (dimension in 1.0..99.9) {
        String.format("%d %s", dimension.roundToInt(), "cm")
    } else if (dimension % 100 > 0) {
        String.format("%.1f %s", dimension / 100, "m")
    } else {
        String.format("%d %s", (dimension / 100).roundToInt(), "m")
    }
}

fun getReadableWeight(weight: Double): String {
    // 500.4 gives "500 gr", 1500 gives "1.5 kg" and 2000 gives "2 kg".
    return if (weight in 1.0..999.9) {
        String.format("%d %s", weight.roundToInt(), "gr")
    } else if (weight in 1e3..9999999.9) {
        if (weight % 1e3 > 0) {
            String.format("%.1f %s", weight / 1e3, "kg")
        } else {
            String.format("%d %s", (weight / 1e3).roundToInt(), "kg")
        }
    } else {
        // For an exact multiple of a million, e.g. 2e7, the default pattern applies and gives "20
        // ton".
        var format = "%d %s"
        if (weight % 1e6 > 0) {
            // the already formatted text is then used as the format
            format = String.format("%.1f %s", weight / 1e6, "ton")
        }
        String.format(format, (weight / 1e6).roundToInt(), "ton")
    }
}

fun getReadableDate(date: Long): String {
    val locale = Locale("in", "ID")
    // The device time zone is set explicitly, so the day shown is the local calendar day of the
    // seconds timestamp.
    val tz = Calendar.getInstance().timeZone
    val sdf = SimpleDateFormat("dd MMM yyyy", locale).apply { timeZone = tz }
    return sdf.format(Date(date * 1000))
}

@JvmName("getReadableDateOf")
fun Long.getReadableDate(): String = getReadableDate(this)

@SuppressLint("SimpleDateFormat")
@Throws(ParseException::class)
fun toReadableDate(date: String?): String? {
    val formatter = java.text.SimpleDateFormat("dd/MM/yyyy")
    // Text that does not fit dd/MM/yyyy throws ParseException, which is declared to Java callers.
    val dt = formatter.parse(date)
    val formatter1 = java.text.SimpleDateFormat("EEE, dd MMM yyy")
    return formatter1.format(dt)
}

fun getReadableHumanDate(date: String): String {
    val months = arrayOf("Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember")
    val breakDate = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val dateChilds = breakDate[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // The month number picks from a 1-based list, so 05 maps to index 4, "Mei"; a month outside 1
    // to 12 throws.
    return "${dateChilds[2]} ${months[Integer.parseInt(dateChilds[1])-1]} ${dateChilds[0]}"
}

fun getReadableHumanDateWithTime(date: String): String {
    val months = arrayOf("Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des")
    val breakDate = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val dateChilds = breakDate[0].split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // A time part after a space is required; only the hour and minute are kept, with four spaces
    // before the time.
    val timeChild = breakDate[1].split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val dateHuman = "${dateChilds[2]} ${months[Integer.parseInt(dateChilds[1])-1]} ${dateChilds[0]}"
    val timeHuman = "${timeChild[0]}:${timeChild[1]}"
    return "$dateHuman    $timeHuman"
}

@JvmName("getReadableDateTimeOf")
fun Long.getReadableDateTime(): String = getReadableDateTime(this)

fun getReadableDateTime(date: Long): String {
    val locale = Locale("in", "ID")
    val tz = Calendar.getInstance().timeZone
    val sdf = SimpleDateFormat("EEEE, dd MMM yyyy,  HH:mm", locale).apply { timeZone = tz }
    // The pattern gives the full weekday name, the abbreviated month and a 24-hour time in the
    // locale built from "in"/"ID".
    return sdf.format(Date(date * 1000))
}

fun isPhoneNumberValid(phoneNumber: CharSequence): Boolean {
    // Empty input fails before the PHONE pattern, which requires the whole sequence to match.
    return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches()
}

@SuppressLint("HardwareIds")
fun getDeviceIdFunction(context: Context): String {
    // When the secure setting is null, the literal text "NULL" is returned, so callers always get
    // a non-null string.
    return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "NULL"
}

fun Int.getProductStatusColors(): Int {
    return when(this) {
        ProductStatus.DRAFT.type -> {
            R.color.colorDullYellow
        }
        ProductStatus.PUBLISHED.type -> {
            R.color.colorGreenTwo
        }
        ProductStatus.UNPUBLISHED.type -> {
            R.color.colorCoral
        }
        ProductStatus.ARCHIVE.type -> {
            R.color.colorPurple
        }
        else -> {
            // Any code not matching the four ProductStatus types gets the error color.
            R.color.colorError
        }
    }
}

fun Int.getProductStatusName(): String {
    return when(this) {
        // The numeric codes 1, 2, 4 and 6 map to label strings; code 4 and every unknown code
        // share the inactive title.
        1 -> {
            // ContextProvider.get() must be ready before this is called, since every branch reads
            // a string through it.
            ContextProvider.get().getString(R.string.label_draft)
        }
        2 -> {
            ContextProvider.get().getString(R.string.title_active)
        }
        4 -> {
            ContextProvider.get().getString(R.string.title_inactive)
        }
        6 -> {
            ContextProvider.get().getString(R.string.label_archive)
        }
        else -> {
            ContextProvider.get().getString(R.string.title_inactive)
        }
    }
}

/**
 *
 * @param onSuccess: method to get permission status
 */
fun RxPermissions.requestPermission(permissions: Array<String>, disposable: CompositeDisposable, onSuccess: (Boolean) -> Unit) {
    // The subscription is added to the caller's CompositeDisposable, so clearing that container
    // cancels a pending request.
    disposable.add(request(*permissions).subscribe({
        onSuccess(it)
        // Logging runs only when a Timber tree is planted; errors never reach onSuccess.
        if (Timber.treeCount() > 0) {
            Timber.d("do we have permissions granted? $it")
        }
    }, {
        if (Timber.treeCount() > 0) {
            it.printStackTrace()
            Timber.d("Error requesting permissions!! $Unit")
        }
    }))
}

fun convertToAttributeAddProduct(data: ArrayList<ProductCategoryAttribute>) : List<AttributeAddProduct> {
    if (data.isNotEmpty()) {
        val attributeAddProductList: ArrayList<AttributeAddProduct> = ArrayList()
        data.forEach {
            // The list is flattened with one AttributeAddProduct per selected option, taking the
            // key and type from its parent attribute and the SKU part from the option value.
            it.selectedAttributeOptionList.forEach { option ->
                val attributeAddProduct = AttributeAddProduct(id = option.selectedAttributeId, attributeKey = it.attributeKeyId, attributeValueType = it.attributeTypeId, attributeValueOption = option.id, attributeSkuPart = option.value, attributeValue = emptyString())
                attributeAddProductList.add(attributeAddProduct)
            }
        }
        return attributeAddProductList
    } else {
        return ArrayList()
    }
}

/**
 * [\s\S] matches any character, including line breaks, so the pattern requires at least minLength
 * characters of any kind.
 */
fun minLengthTextAreaRule(errorMessage: String, minLength: Int): RegexRule = RegexRule("^[\\s\\S]{$minLength,}", errorMessage)

fun EditText.autocapitalize() {
    val cfl = InputFilter.AllCaps()
    // AllCaps is appended to the existing filters rather than replacing them; each call adds one
    // more.
    filters = filters + cfl
}
