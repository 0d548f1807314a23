/*
 * Concrete ad module that hands out a new DefaultAdBinder on every getBinder call.
 */
package com.torbedor.iReader.module.driver.ad;

import com.torbedor.iReader.module.idriver.ad.IAdBinder;

public class AdModule extends BaseAdModule {
    @Override
    public IAdBinder getBinder() {
        return new DefaultAdBinder();
    }

}
