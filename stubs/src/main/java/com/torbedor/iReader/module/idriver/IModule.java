package com.torbedor.iReader.module.idriver;

/**
 * Stand-in for the host app's plug-in module type (the host is not in this repository): the host
 * loads a module and asks it for its binder.
 */
public interface IModule<T> {
    T getBinder();
}
