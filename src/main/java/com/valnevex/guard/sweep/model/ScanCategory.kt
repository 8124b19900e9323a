package com.valnevex.guard.sweep.model

/**
 * What a sweeper scans; title is the group name shown in the junk list.
 */
enum class ScanCategory(val title: String) {
    CATEGORY_PROCESS("内存垃圾")
}
