package com.torbedor.iReader.module.idriver;

import android.os.Bundle;

/**
 * Stand-in for the host app's reply callback between host and plug-in (the host is not in this
 * repository).
 */
public interface Callback {
    void onReply(Bundle bundle, Object... objects);
}
