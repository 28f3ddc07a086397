package com.pelvomex.daka.gpufilter.helper;

/** NONE, then the filters in the order of DataUtils.getAllFilterType(). */
public enum MagicFilterType {
    NONE,
    TRAVEL,     // 旅途
    ANTIQUE,    // 复古
    INKWELL,    // 黑白
    BRANNAN,    // 回忆
    N1977,      // N1977
    FREUD,      // 噪点
    HEFE,       // 渐色辉光
    HUDSON,     // 清新
    NASHVILLE,  // 浪漫
    COOL        // 冷系
}
