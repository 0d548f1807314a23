package com.torbedor.ireader.zyadsdk.comm.managers;

/**
 * Default factory returned by ZyAdManager.getPOFactory; it declares no members of its own.
 */
public class DefaultPOFactory implements POFactory {

}
