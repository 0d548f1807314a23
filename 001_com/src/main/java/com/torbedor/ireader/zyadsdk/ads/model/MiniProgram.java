package com.torbedor.ireader.zyadsdk.ads.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A mini program that an ad opens: its app id, name, original id and page path.
 */
public class MiniProgram implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appId;
    private String name;
    private String originalId;
    private String path;

    /**
     * Null for a missing object.
     */
    public static MiniProgram parser(JSONObject json) {
        if (json == null) {
            return null;
        }
        MiniProgram program = new MiniProgram();
        program.appId = json.optString("appId");
        program.name = json.optString("name");
        program.originalId = json.optString("originalId");
        program.path = json.optString("path");
        return program;
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public String getOriginalId() {
        return originalId;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return "MiniProgram{appId=" + appId + ", name=" + name + ", originalId=" + originalId + ", path=" + path + "}";
    }
}
