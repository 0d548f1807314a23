package com.torbedor.module.ad.Utils.readtime;

import com.torbedor.iReader.read.statistic.ReadTimeBean;

public interface ReadTimeListener {

    void onReadTimeUpdate(ReadTimeBean readTimeBean);
}
