/*
 * Converts shipping items into other model types through function-valued properties, so each can
 * be passed straight to map. dataShipperMapper reuses optionMapper for its nested options, turning
 * a DataShipperItem and its options into a DataShipper holding OptionShipper entries. Where
 * orEmpty is applied, a null string becomes an empty string; every other field is copied
 * unchanged.
 */
package com.torlevel.android.domain.order.shipping.model

import com.torlevel.android.data.order.shipping.model.response.CourierItem
import com.torlevel.android.data.order.shipping.model.response.CourierServiceItem
import com.torlevel.android.data.order.shipping.model.response.DataShipper
import com.torlevel.android.data.order.shipping.model.response.OptionShipper

object ShippingMapper {
    /**
     * id is copied as is, while a null name or providerKey becomes an empty string.
     */
    val courierMapper: (CourierItem) -> Courier = { courierItem ->
        Courier(
            id = courierItem.id,
            name = courierItem.name.orEmpty(),
            providerKey = courierItem.providerKey.orEmpty()
        )
    }

    /**
     * Fields are copied without null defaults.
     */
    val optionMapper: (OptionShipperItem) -> OptionShipper = { optionShipperItem ->
        OptionShipper(
            name = optionShipperItem.name,
            provider_key = optionShipperItem.provider_key,
            logo_url = optionShipperItem.logo_url,
            rate_id = optionShipperItem.rate_id,
            rate_name = optionShipperItem.rate_name,
            finalRate = optionShipperItem.finalRate,
            insuranceRate = optionShipperItem.insuranceRate,
            compulsory_insurance = optionShipperItem.compulsory_insurance,
            min_day = optionShipperItem.min_day,
            max_day = optionShipperItem.max_day,
            provider_discount = optionShipperItem.provider_discount,
            provider_cost = optionShipperItem.provider_cost,
            platform_discount = optionShipperItem.platform_discount,
            shipping_cost = optionShipperItem.shipping_cost,
            _s = optionShipperItem._s,
            use_insurance = optionShipperItem.use_insurance,
            minWeight = optionShipperItem.minWeight,
            maxWeight = optionShipperItem.maxWeight,
            isCod = optionShipperItem.isCod,
            codFee = optionShipperItem.codFee,
            adminCodFeeRounding = optionShipperItem.adminCodFeeRounding,
            codAdminFeeRoundingInsurance = optionShipperItem.codAdminFeeRoundingInsurance
        )
    }

    /**
     * options is force-unwrapped, so a DataShipperItem whose options is null throws
     * NullPointerException here, while an empty list yields a DataShipper with no options.
     * type_name and description fall back to an empty string; min_day and max_day pass through
     * unchanged.
     */
    val dataShipperMapper: (DataShipperItem) -> DataShipper = { dataShipperItem ->
        DataShipper(
            type_name = dataShipperItem.type_name.orEmpty(),
            description = dataShipperItem.description.orEmpty(),
            min_day = dataShipperItem.min_day,
            max_day = dataShipperItem.max_day,
            options = dataShipperItem.options!!.map(optionMapper)
        )
    }

    /**
     * A null providerCode, serviceName or estimationDay becomes an empty string; serviceCost is
     * copied unchanged.
     */
    val courierServiceMapper: (CourierServiceItem) -> CourierService = { courierServiceItem ->
        CourierService(
            providerCode = courierServiceItem.providerCode.orEmpty(),
            serviceName = courierServiceItem.serviceName.orEmpty(),
            serviceCost = courierServiceItem.serviceCost,
            estimationDay = courierServiceItem.estimationDay.orEmpty()
        )
    }
}
