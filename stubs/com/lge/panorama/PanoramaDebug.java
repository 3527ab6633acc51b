// Stand-in for com.lge.panorama.PanoramaDebug of the vendor panorama engine: the engine's debug
// frame dump. The app only keeps a (null) reference to it.
package com.lge.panorama;

public class PanoramaDebug {
}
