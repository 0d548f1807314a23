package com.torbedor.iReader.Platform.Collection.behavior;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host app's behaviour-event record (the host is not in this repository): plain
 * data with the fields that the plug-in fills.
 */
public class EventMapData {
    public String page_type;
    public String page_key;
    public String page_name;
    public String cli_res_type;
    public String cli_res_name;
    public String block_type;
    public String station_uid;
    public Map<String, String> ext;
    public List<ExposeBlock> blocks;

    @Override
    public String toString() {
        return "{page_type=" + page_type + ", page_key=" + page_key + ", page_name=" + page_name
                + ", cli_res_type=" + cli_res_type + ", cli_res_name=" + cli_res_name
                + ", block_type=" + block_type + ", station_uid=" + station_uid + ", ext=" + ext
                + ", blocks=" + blocks + "}";
    }
}
