package com.valnevex.guard.http.bean.normal

/** One analytics event with its parameters. */
class UmengEventBean(val event: String, val params: Map<String, Any>)
