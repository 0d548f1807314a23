package com.torbedor.we.valueadded.ssp.core.util;

/**
 * The same debug switch as DebugConfig, under the name the SDK files use.
 */
public class SdkDebug extends DebugConfig {
}
