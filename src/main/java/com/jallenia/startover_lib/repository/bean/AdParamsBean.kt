package com.jallenia.startover_lib.repository.bean

import androidx.annotation.Keep

/**
 * Kept so shrinking and renaming leave the field names intact for reflection-based mapping. Every
 * field is nullable, so a response that omits any key still yields an instance and callers must
 * supply their own defaults.
 */
@Keep
data class AdParamsBean(
    val aggregationPlatform: Int?,// 聚合平台
    val pangleAppId: String?, // Pangle appId
    val sigmobAppId: String?, // Sigmob appId
    val adSplashId: String?, // 开屏
    val adInsertId: String?, // 插屏
    val adFullInsertId: String?, // 全屏
    val adVideoId: String?, // 激励视频
    val adFeedId: String?, // 信息流
    val adBannerId: String?, // banner
    val coldSplashCount: Int?, // 冷启动广告次数
    val hotSplashTime: Long?, // 热启动广告时间
    val insertReqMax: Int?, // 插屏缓存请求最大个数
    val insertPoolMax: Int?, // 插屏缓存池最大可用广告
    val fullInsertReqMax: Int?, // 全屏缓存请求最大个数
    val fullInsertPoolMax: Int?, // 全屏缓存池最大可用广告
    val videoReqMax: Int?, // 视频缓存请求最大个数
    val videoPoolMax: Int?, // 视频缓存池最大可用广告
    val feedReqMax: Int?, // feed缓存请求最大个数
    val feedPoolMax: Int?, // feed缓存池最大可用广告
    val bannerReqMax: Int?, // banner缓存请求最大个数
    val bannerPoolMax: Int?, // banner缓存池最大可用广告
    val preloadTime: Int? // 预加载时长
)
