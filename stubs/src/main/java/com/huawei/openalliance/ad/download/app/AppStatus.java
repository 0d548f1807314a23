// Stand-in for the Huawei ad SDK's app download status.
package com.huawei.openalliance.ad.download.app;

public enum AppStatus {
    DOWNLOAD, PAUSE, WAITING, DOWNLOADING, RESUME, DOWNLOADED, INSTALLING, INSTALLED, DOWNLOADFAILED, INSTALL
}
