package com.renmelio.common.fastread.doudou.common.business.ad.view

import android.content.Context
import android.widget.ImageView

/**
 * 自有广告的图片视图（静态图与 gif 都由 Glide 填充）
 */
class GifView(context: Context) : ImageView(context)
