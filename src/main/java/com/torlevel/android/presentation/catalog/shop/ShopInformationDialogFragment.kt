/*
 * Bottom sheet that shows a shop's commission tier and reputation badges from values passed in its
 * arguments. newInstance writes the values into a Bundle, onCreate reads them back under the same
 * keys with defaults, and onViewCreated turns them into views: a tier icon and label, and one
 * badge image per reputation point. Because the values live in the arguments Bundle, they are read
 * again when the fragment is recreated.
 */
package com.torlevel.android.presentation.catalog.shop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.torlevel.android.util.emptyString
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zenbevex.nucleo.utils.extensions.hide
import com.zenbevex.nucleo.utils.extensions.makeInvisible
import com.zenbevex.nucleo.utils.extensions.setOnClick
import id.co.grosenia.android.R

class ShopInformationDialogFragment : BottomSheetDialogFragment() {
    private var badgeType: String = emptyString()
    private var commissionType: Int = 0
    private var reputationShop: Int = 1
    /**
     * Not passed in arguments; onViewCreated derives it from commissionType and leaves it empty
     * for any type other than 1 or 2.
     */
    private var commissionAccountType: String = emptyString()
    private var totalSuccessTransaction: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys here must match those written by newInstance. A missing key falls back to the same
        // default as its field.
        arguments?.let {
            badgeType = it.getString("badge_type", emptyString())
            commissionType = it.getInt("commission_type", 0)
            reputationShop = it.getInt("reputation_shop", 1)
            totalSuccessTransaction = it.getInt("total_success_transaction", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_shop_information_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ProgressBar>(com.torlevel.android.R.id.pbShopInfo).hide()
        // Type 1 maps to standard and 2 to premium. Any other value, including the default 0,
        // hides both the commission title and the text.
        when (commissionType) {
            1 -> {
                view.findViewById<TextView>(com.torlevel.android.R.id.tvShopCommissionInfo)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_standard, 0, 0, 0)
                commissionAccountType = "standard"
            }
            2 -> {
                view.findViewById<TextView>(com.torlevel.android.R.id.tvShopCommissionInfo)
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_premium, 0, 0, 0)
                commissionAccountType = "premium"
            }
            else -> {
                view.findViewById<TextView>(com.torlevel.android.R.id.tvShopCommissionInfo).hide()
                view.findViewById<TextView>(com.torlevel.android.R.id.tvTitleShopCommissionInfo).hide()
            }
        }
        // Runs for every type, so a hidden row still gets its text set, with an empty account type
        // for unknown types.
        view.findViewById<TextView>(com.torlevel.android.R.id.tvShopCommissionInfo).text =
            resources.getString(R.string.label_commission_account_type, commissionAccountType)

        // Adds one image per reputation point. For example, reputationShop 3 with badgeType "gold"
        // gives three gold badges, while 0 or a negative value gives an empty range and no images.
        for (i in 1..reputationShop) {
            val imageView = ImageView(context)
            when (badgeType) {
                "bronze" -> imageView.setImageResource(R.drawable.ic_badge_bronze)
                "silver" -> imageView.setImageResource(R.drawable.ic_badge_silver)
                "gold" -> imageView.setImageResource(R.drawable.ic_badge_gold)
                else -> {
                    // An unknown badge type hides the reputation title and text on each pass. The
                    // image is still added to the row but made invisible.
                    view.findViewById<TextView>(com.torlevel.android.R.id.tvTitleShopReputationInfo).hide()
                    view.findViewById<TextView>(com.torlevel.android.R.id.tvShopReputationInfo).hide()
                    imageView.makeInvisible()
                }
            }
            // Padding is in pixels, 3 on each side, to space the badges apart in the row.
            imageView.setPadding(3, 0, 3, 0)
            view.findViewById<LinearLayout>(com.torlevel.android.R.id.llShopReputationBadge).addView(imageView)
        }

        // Closing only dismisses the sheet; nothing is returned to the caller.
        view.findViewById<ImageButton>(com.torlevel.android.R.id.btnClose).setOnClick {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            badgeType: String,
            commissionType: Int,
            reputationShop: Int,
            totalSuccessTransaction: Int,
        ): ShopInformationDialogFragment {
            // Values are stored in arguments rather than fields, so they survive the system
            // recreating the fragment.
            return ShopInformationDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("badge_type", badgeType)
                    putInt("commission_type", commissionType)
                    putInt("reputation_shop", reputationShop)
                    putInt("total_success_transaction", totalSuccessTransaction)
                }
            }
        }
    }
}
