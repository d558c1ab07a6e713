package com.zenbevex.nucleosnucleo

/** Base of the app's response and entity models. */
open class Model

/** Base of the app's request bodies. */
open class RequestModel
