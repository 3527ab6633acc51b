package com.google.android.libraries.lens.lenslite;

import android.support.annotation.Keep;

/** Interface definition for callbacks on the state of Lens-Lite. */
@Keep
public interface StatusUpdateCallback {

  /** Defines the OOBE statuses of Lens-Lite. */
  @Keep
  public @interface LensOobeStatus {
    /**
     * UNSPECIFIED (0) means no OOBE status is known; it is separate from NOT_SEEN.
     */
    int UNSPECIFIED = 0;
    int NOT_SEEN = 1;
    int SEEN_NOT_ACCEPTED = 2;
    int ACCEPTED = 3;
  }

  /**
   * Called when the Oobe status is updated.
   *
   * @param oobeStatus current OOBE state.
   */
  void onOobeStatusUpdated(@LensOobeStatus int oobeStatus);
}
