package com.arcsoft.sdk.recoder;

/**
 * Listener for {@link Recorder}.
 *
 */
public interface RecorderListener {

    /**
     * Status codes sit in the 0x01xx range; each error group takes its own high byte, with the
     * group's base value ending in 00.
     */
    int STATUS_BASE = 0x0100;

    /** message types when the callback reported useful message */
    int STATUS_MAX_DURATION_REACHED = 0x0101;
    int STATUS_CURRENT_DURATION = 0x0102;
    int STATUS_MAX_FILESIZE_REACHED = 0x0103;
    int STATUS_CURRENT_FILESIZE = 0x0104;

    /** error types when the callback reported an error */
    int ERR_ENCODER_AUDIO = 0x0200;
    /**
     * Audio encoder errors share the 0x02 high byte, so masking with 0xFF00 yields
     * ERR_ENCODER_AUDIO.
     */
    int ERR_ENCODER_AUDIO_CREATE = 0x0201;
    int ERR_ENCODER_AUDIO_CONFIGURE = 0x0202;
    int ERR_ENCODER_AUDIO_START = 0x0203;
    int ERR_ENCODER_AUDIO_STOP = 0x0204;
    int ERR_ENCODER_AUDIO_RELEASE = 0x0205;
    int ERR_ENCODER_VIDEO = 0x0300;
    int ERR_ENCODER_VIDEO_CREATE = 0x0301;
    int ERR_ENCODER_VIDEO_CONFIGURE = 0x0302;
    int ERR_ENCODER_VIDEO_START = 0x0303;
    int ERR_ENCODER_VIDEO_STOP = 0x0304;
    int ERR_ENCODER_VIDEO_RELEASE = 0x0305;
    int ERR_MUXER = 0x0400;
    int ERR_MUXER_CREATE = 0x0401;
    int ERR_MUXER_ADD_TRACK = 0x0402;
    int ERR_MUXER_START = 0x0403;
    int ERR_MUXER_WRITE_SAMPLE_DATA = 0x0404;
    int ERR_MUXER_STOP = 0x0405;
    int ERR_MUXER_RELEASE = 0x0406;
    /**
     * The high byte picks the component and the low byte the failed step, e.g. 0x0502 is the
     * start-recording step of the 0x0500 group.
     */
    int ERR_AUDIO_RECORD = 0x0500;
    int ERR_AUDIO_RECORD_CREATE = 0x0501;
    int ERR_AUDIO_RECORD_START_RECORDING = 0x0502;
    int ERR_AUDIO_RECORD_STOP = 0x0503;


    /**
     * Callback which can be used by developer.
     *
     * @param what id of msg<br>
     * @param obj extra parameters<br>
     */
    void onNotifyMessage(int what, Object obj);

}
