/*
 * Holds an id set by constructor or later; reading it unset throws.
 */
package com.torlevel.android.data.utilities.asset.model.request

class CallCenter {
    lateinit var id:String
    constructor(id: String){
        this.id = id
    }

    constructor()
}
