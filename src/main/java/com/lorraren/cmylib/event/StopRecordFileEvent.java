package com.lorraren.cmylib.event;

/**
 * @description： 通知 停止录像
 */
public class StopRecordFileEvent {
    /**
     * Payload-free event that tells listeners to stop recording.
     */
    public StopRecordFileEvent() {
    }
}
