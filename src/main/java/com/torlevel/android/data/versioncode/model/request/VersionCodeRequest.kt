/*
 * Request model with an integer id that defaults to zero.
 */
package com.torlevel.android.data.versioncode.model.request

import com.zenbevex.nucleosnucleo.RequestModel

data class VersionCodeRequest(
    val id: Int = 0
) : RequestModel()
