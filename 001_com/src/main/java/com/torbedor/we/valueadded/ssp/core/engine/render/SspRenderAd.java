package com.torbedor.we.valueadded.ssp.core.engine.render;

/**
 * Marks a self-render ad of the SSP's own ad service (source "ssp"), which the renders draw in any
 * style.
 */
public interface SspRenderAd {
}
