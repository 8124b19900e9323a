/*
 * The chat cache screen: CacheCleanActivity given the wechat key, texts and names.
 */
package com.valnevex.guard.wx.ui

import com.bird.phone.memory.R
import com.valnevex.guard.main.function.CacheCleanActivity

class WxCleanActivity : CacheCleanActivity("wechat", R.string.function_wechat, R.string.function_wechat_describe, "微信", "聊天")
