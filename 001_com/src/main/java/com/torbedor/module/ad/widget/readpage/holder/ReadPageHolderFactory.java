package com.torbedor.module.ad.widget.readpage.holder;

import android.content.Context;

/**
 * 按类型创建阅读页广告 Holder（Holder 都有一个只带 Context 的构造方法）
 */
public class ReadPageHolderFactory {

    public static <T> T createViewHolder(Context context, Class<T> cls) {
        try {
            return cls.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create holder " + cls.getName(), e);
        }
    }
}
