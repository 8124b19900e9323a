/*
 * Nested holders whose fields are all nullable Strings or objects that default to null.
 */
package com.valnevex.guard.http.bean.cloud

/**
 * The cloud "home" value: {"config":{"tab_ad_show":"1","first":"3600","time":"600"}}.
 */
class HomeConfig(val config: Config? = null) {
    class Config(val tab_ad_show: String? = null, val first: String? = null, val time: String? = null)
}
