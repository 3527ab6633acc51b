// Stand-in for ArcSoft's error-code interface (com.arcsoft.sdk.util.ERRORDEF).
package com.arcsoft.sdk.util;

public interface ERRORDEF {
}
