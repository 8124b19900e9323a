package com.valnevex.guard.http.bean.normal

/** The tracking service's answer. */
class TrackBean(val code: Int = 0, val msg: String? = null)
