/*
 * The video cache screen: CacheCleanActivity given the video key, texts and names.
 */
package com.valnevex.guard.svideo.ui

import com.bird.phone.memory.R
import com.valnevex.guard.main.function.CacheCleanActivity

class VideoCleanActivity : CacheCleanActivity("video", R.string.function_video, R.string.function_video_describe, "视频", "视频")
