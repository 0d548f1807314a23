package com.torbedor.module.ad.business;

import android.os.Bundle;

import com.torbedor.iReader.module.idriver.Callback;

/**
 * Handles a command of the host, named by "transact_command" in the bundle; may answer with a
 * bundle.
 */
public interface AdCommandListener {

    Bundle parseCommand(Bundle bundle, Callback callback);
}
