package com.torlevel.android.domain.order.shipping.model

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper

/**
 * Mapping functions held as lambda properties so they can be passed straight to map, as
 * dataShipperMapper does with optionMapper.
 */
object ShippingMapper {
    /**
     * Null name or providerKey become empty strings, so a Courier never carries null text.
     */
    val courierMapper: (CourierItem) -> Courier = { courierItem ->
        Courier(
            id = courierItem.id,
            name = courierItem.name.orEmpty(),
            providerKey = courierItem.providerKey.orEmpty()
        )
    }

    /**
     * Fields are copied without null defaults. The COD fee fields change names on the way: codFee
     * goes to codFeeRoundingInsurance and adminCodFeeRounding to codAdminFeeRounding.
     */
    val optionMapper: (OptionShipperItem) -> OptionShipper = { optionShipperItem ->
        OptionShipper(
            name = optionShipperItem.name,
            providerKey = optionShipperItem.provider_key,
            logoUrl = optionShipperItem.logo_url,
            rateId = optionShipperItem.rateId,
            rateName = optionShipperItem.rate_name,
            finalRate = optionShipperItem.finalRate,
            insuranceRate = optionShipperItem.insuranceRate,
            compulsoryInsurance = optionShipperItem.compulsoryInsurance,
            minDay = optionShipperItem.min_day,
            maxDay = optionShipperItem.max_day,
            providerDiscount = optionShipperItem.providerDiscount,
            providerCost = optionShipperItem.providerCost,
            platformDiscount = optionShipperItem.platformDiscount,
            shippingCost = optionShipperItem.shippingCost,
            _s = optionShipperItem._s,
            useInsurance = optionShipperItem.useInsurance,
            minWeight = optionShipperItem.minWeight,
            maxWeight = optionShipperItem.maxWeight,
            isCod = optionShipperItem.isCod,
            codFeeRoundingInsurance = optionShipperItem.codFee,
            codAdminFeeRounding = optionShipperItem.adminCodFeeRounding,
            codAminFeeRoundingInsurance = optionShipperItem.codAdminFeeRoundingInsurance
        )
    }

    /**
     * options uses !!, so an item with null options throws NullPointerException and stops the
     * whole list map; an empty list maps to an empty options list.
     */
    val dataShipperMapper: (DataShipperItem) -> DataShipper = { dataShipperItem ->
        DataShipper(
            typeName = dataShipperItem.type_name.orEmpty(),
            desc = dataShipperItem.description.orEmpty(),
            minDay = dataShipperItem.min_day,
            maxDay = dataShipperItem.max_day,
            options = dataShipperItem.options!!.map(optionMapper)
        )
    }

    /**
     * serviceName fills providerName; null text fields become empty strings, while cost is copied
     * as is.
     */
    val courierServiceMapper: (CourierServiceItem) -> CourierService = { courierServiceItem ->
        CourierService(
            providerCode = courierServiceItem.providerCode.orEmpty(),
            providerName = courierServiceItem.serviceName.orEmpty(),
            cost = courierServiceItem.serviceCost,
            estimationDay = courierServiceItem.estimationDay.orEmpty()
        )
    }
}
