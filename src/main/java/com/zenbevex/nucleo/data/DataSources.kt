/*
 * Declares the data layer's roles: WebApi, LocalDb and BaseRepository carry no members and only
 * tag types, while RxLocalDb gives a local store Rx reads as Single, plain writes that return
 * nothing, and cache checks a repository can ask before going to the network, with item checks
 * taking both a nullable integer id and a nullable string id.
 */
package com.zenbevex.nucleo.data

import io.reactivex.Single

/** Marks a remote service that a repository reads from. */
interface WebApi

/** Marks a local store that a repository reads from. */
interface LocalDb

/** Marks a repository of the data layer. */
interface BaseRepository

/**
 * A local table of T with Rx reads and the cache checks that repositories ask before going to the
 * network.
 */
interface RxLocalDb<T> : LocalDb {
    fun getList(): Single<List<T>>
    fun get(intId: Int?): Single<T>
    fun save(vararg models: T)
    fun update(vararg models: T)
    fun remove(vararg models: T)
    fun remove(intId: Int?)
    fun removeAll()
    fun isCached(): Single<Boolean>
    fun isCacheExpired(): Single<Boolean>
    fun isItemCached(intId: Int?, strId: String?): Single<Boolean>
    fun isItemCacheExpired(intId: Int?, strId: String?): Single<Boolean>
}
