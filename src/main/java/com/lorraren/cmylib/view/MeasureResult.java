package com.lorraren.cmylib.view;

/**
 * Callbacks from measuring dialogs; photoPath also carries saved screenshot and video paths.
 */
public interface MeasureResult {
    void clickMeasure(String photoPath, String data);

    void clickClose();

    void dataChange(String data);

    /**
     * 录像开始结束结果
     *
     * @param isCalling 是否在通话中 true：通话中的录像 尤其注意主要父布局被关闭
     * @param isStart   是否开始
     */
    void startRecord(boolean isCalling, boolean isStart);

}
