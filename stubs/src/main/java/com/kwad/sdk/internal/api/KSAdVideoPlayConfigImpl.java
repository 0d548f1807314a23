// Stand-in for the Kuaishou ad SDK's video play settings (the defaults).
package com.kwad.sdk.internal.api;

public class KSAdVideoPlayConfigImpl {
}
