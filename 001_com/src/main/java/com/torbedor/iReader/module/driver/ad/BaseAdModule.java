/*
 * Base ad module whose constructor writes fixed ad-related values into shared preferences through
 * the MainProxy, while subclasses supply the binder. The lifecycle hooks are empty, and the module
 * declares no dependencies.
 */
package com.torbedor.iReader.module.driver.ad;

import android.text.TextUtils;

import com.torbedor.iReader.module.idriver.IModule;
import com.torbedor.iReader.module.idriver.ad.IAdBinder;
import com.torbedor.iReader.module.proxy.MainProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class BaseAdModule implements IModule<IAdBinder> {
    /**
     * Alias table read by getEnterName, shared by every instance because it is static; a key with
     * no alias or an empty alias resolves to itself.
     */
    static final HashMap<String, String> ENTER_LIST = new HashMap<>();

    public BaseAdModule() {
        // Runs on every construction, so creating any subclass rewrites both preference values.
        ProxyFactory.createProxy(MainProxy.class).setSpString("com.torbedor.iReader.SharedPreferences.temp", "7.7thirdAdShowTime", "2018/1/28 1:11-2039/8/31 22:30");
        ProxyFactory.createProxy(MainProxy.class).setSpBoolean("com.torbedor.iReader.SharedPreferences", "USER_SUPPORT_AD", true);
    }

    public String getEnterName(String key) {
        String alias = ENTER_LIST.get(key);
        return TextUtils.isEmpty(alias) ? key : alias;
    }

    public void attach() {
    }

    public void dettach() {
    }

    public ArrayList<String> dependency() {
        return null;
    }
}
