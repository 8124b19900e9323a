package app.guard.core.util

/**
 * The tags a function screen shows under its description, by function key.
 */
class FunctionTagProvider {
    fun getTags(key: String): List<String> = when (key) {
        "speed" -> listOf("释放内存", "关闭后台", "提升速度")
        "cool" -> listOf("CPU降温", "关闭发热应用")
        "battery" -> listOf("延长续航", "关闭耗电应用")
        "clean" -> listOf("垃圾文件", "缓存清理")
        "virus" -> listOf("病毒查杀", "隐私保护")
        "video" -> listOf("视频缓存", "重复视频")
        "wechat" -> listOf("聊天缓存", "图片垃圾")
        else -> emptyList()
    }
}
