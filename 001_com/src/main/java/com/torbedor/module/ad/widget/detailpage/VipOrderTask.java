package com.torbedor.module.ad.widget.detailpage;

import android.text.TextUtils;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.module.ad.Utils.AdHttpClient;
import com.torbedor.module.ad.model.bookdetail.BookDetail;
import com.torbedor.module.ad.model.bookdetail.BookDetailItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员购买：以会员身份（vBuy=1）请求下单命令，由宿主执行返回的命令
 */
class VipOrderTask implements Runnable {

    private final BookDetailItem item;

    VipOrderTask(BookDetail bookDetail, BookDetailItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        String url = BottomLayout.cmdUrl + "?dk=" + item.getEncstr() + "&pk=client_buyButton" + "&pca=book.brief" + "&vBuy=1";
        AdHttpClient.getInstance().get(false, url, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int id, Object response, Object... objArray) {
                String body = null;
                if (id == 5) {
                    try {
                        body = new JSONObject(response.toString()).optString("body");
                    } catch (JSONException e) {
                        body = null;
                    }
                }
                if (TextUtils.isEmpty(body) || "[]".equals(body)) {
                    PluginRely.showToast("加载失败，请稍后重试");
                } else {
                    PluginRely.invokeJavascriptActionDoCommend(body);
                }
            }
        }, null);
    }
}
