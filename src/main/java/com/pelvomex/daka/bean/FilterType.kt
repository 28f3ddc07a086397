package com.pelvomex.daka.bean

/**
 * @description 滤镜类型
 */
data class FilterType(
    var id: Long = 0,
    var resourceId: Int,
    var name: String = "",
)
