package com.torbedor.module.ad.model.bookdetail;

import org.json.JSONObject;

/**
 * One comment of the book; a null object gives an empty item.
 */
public class CommentItem {
    public String id;
    public String userName;
    public String avatar;
    public String content;
    public int position;
    public boolean isFirst;
    public boolean isLast;
    public CircleInfo circleInfo;

    public CommentItem(JSONObject obj) {
        if (obj != null) {
            id = obj.optString("id");
            userName = obj.optString("userName");
            avatar = obj.optString("avatar");
            content = obj.optString("content");
        }
    }
}
