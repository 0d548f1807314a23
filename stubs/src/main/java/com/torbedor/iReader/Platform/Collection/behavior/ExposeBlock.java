package com.torbedor.iReader.Platform.Collection.behavior;

/**
 * Stand-in for the host app's exposed-block record of an event (the host is not in this
 * repository): plain data.
 */
public class ExposeBlock {
    public String name;
    public String type;

    @Override
    public String toString() {
        return "{name=" + name + ", type=" + type + "}";
    }
}
