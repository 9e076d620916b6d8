/*
 * Builds the device's configuration commands from the settings in GlobalPublicVariable.passageway
 * and sends them. Each command is a one-byte command code plus a three-byte payload, and each one
 * leaves through sendOrder to the registered OnSendCodeListener. init runs a fixed 21-step
 * sequence of general parameters on a background thread. GateInit, GateAInit and GateBInit run
 * shorter sequences that close the gates, send gate start, width and height, and reopen the
 * enabled gates. Gate positions are first converted from stored decimal settings, scaled by ten,
 * into draw-area pixels by CalculateGateAWidthPx and CalculateGateBWidthPx, while
 * CalculateGateAParam and CalculateGateBParam convert pixels back into settings. The step counters
 * next and gateStep and the static payload buffer are state shared across these paths.
 */
package com.lorraren.ut3adevicelib.common;

import android.content.Context;
import android.util.Log;

import com.lorraren.ut3adevicelib.R;
import com.lorraren.ut3adevicelib.bean.GateInfo;

public class SendAllOrder {
    private final String TAG = "cmy:" + getClass().getSimpleName();
    /**
     * Index of the next step in initParameter. init runs from its current value up to 20 and
     * leaves it at 21, so it must be reset to 0 before init can send anything again. A caller may
     * set it higher to skip the earlier steps.
     */
    public int next = 0;
    /**
     * Static, so every instance shares this one buffer. Cases that call ByteUtil.int2Bytes3
     * replace it with the returned array, and later steps that write indices 0 to 2 directly write
     * into whatever array it refers to at that moment.
     */
    private static byte[] cmdDataBuffer = new byte[3];
    private Context context;
    /**
     * Receives every command built here; while it is null, sendOrder drops commands without error.
     */
    CallbackInterface.OnSendCodeListener onSendCodeListener;
    // 闸门发送步骤
    private int gateStep;

    /**
     * The context is used only to read string resources for the text comparisons in initParameter.
     */
    public SendAllOrder(Context context) {
        this.context = context;
    }

    /**
     * Each call starts a new thread that steps initParameter through next up to 20, 50 ms apart,
     * waiting 300 ms first only when next is 0. An interrupted sleep stops the loop after that
     * step's increment. An exception thrown by initParameter itself, such as a
     * NumberFormatException from a malformed setting, ends the thread and leaves next at the step
     * that failed.
     */
    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (next == 0) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                        LogUtil.e(TAG + "lorraren thread error :" + e.getMessage());
                    }
                }
                while (next < 21) {
                    LogUtil.e(TAG + "initmsg" + next);
                    initParameter();
                    next++;
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        LogUtil.e(TAG + "lorraren thread error :" + e.getMessage());
                        break;
                    }

                }
            }
        }).start();
    }

    /**
     * Sends the one command selected by next: values 0 to 20 each map to one setting, and any
     * other value sends nothing. Steps 13 to 18 run in a fixed order: close each enabled gate,
     * send its parameters, then reopen it.
     */
    public void initParameter() {
        switch (next) {
            case 0:
                cmdDataBuffer[0] = 0;
                cmdDataBuffer[1] = 0;
                // Probe type 0 sends the payload 0,0,0; any other type sends 0,0,1.
                if (GlobalPublicVariable.passageway.getProbeType() == 0) {
                    cmdDataBuffer[2] = 0;
                } else {
                    cmdDataBuffer[2] = 1;
                }
                sendOrder((byte) 0xaa, cmdDataBuffer);
                break;
            case 1:
                cmdDataBuffer[0] = 0;
                cmdDataBuffer[1] = 0;
                // The stored voltage text must equal the R.string.v_200 resource text exactly to
                // send 0; any other text sends 1, and a null value throws NullPointerException.
                if (GlobalPublicVariable.passageway.getPulseVoltage().equals(context.getString(R.string.v_200))) {
                    cmdDataBuffer[2] = 0;
                } else {
                    cmdDataBuffer[2] = 1;
                }
                sendOrder((byte) 0xbe, cmdDataBuffer);
                break;
            case 2:
                cmdDataBuffer[0] = 0;
                cmdDataBuffer[1] = 0;
                // Maps the text to 0 for r_300, 1 for infinity and 2 for r_200; any other text
                // sends 3.
                if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(context.getString(R.string.r_300))) {
                    cmdDataBuffer[2] = 0;
                } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(context.getString(R.string.infinity))) {
                    cmdDataBuffer[2] = 1;
                } else if (GlobalPublicVariable.passageway.getPiPeiDianZu().equals(context.getString(R.string.r_200))) {
                    cmdDataBuffer[2] = 2;
                } else {
                    cmdDataBuffer[2] = 3;
                }
                sendOrder((byte) 0xb4, cmdDataBuffer);
                break;
            case 3:
                cmdDataBuffer[0] = 0;
                cmdDataBuffer[1] = 0;
                // Types 0, 1 and 3 are sent unchanged; every other value, 2 included, is sent as
                // 2.
                if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
                    cmdDataBuffer[2] = 3;
                } else if (GlobalPublicVariable.passageway.getJianBoType() == 0) {
                    cmdDataBuffer[2] = 0;
                } else if (GlobalPublicVariable.passageway.getJianBoType() == 1) {
                    cmdDataBuffer[2] = 1;
                } else {
                    cmdDataBuffer[2] = 2;
                }
                sendOrder((byte) 0x8c, cmdDataBuffer);
                break;
            case 4:
                //输出脉冲宽度
                String PulseWidth = GlobalPublicVariable.passageway.getPulseWidth().replace("ns", "").trim();
                // The "ns" suffix is stripped first, so "100ns" becomes 100; text that is still
                // not a whole number throws NumberFormatException.
                int Width = 0;
                Width = Integer.parseInt(PulseWidth);
                // From here on, cmdDataBuffer refers to the array returned for the width.
                cmdDataBuffer = ByteUtil.int2Bytes3(Width);
                sendOrder((byte) 0x82, cmdDataBuffer);
                break;
            case 5:
                // 增益发送
                GlobalPublicVariable.SendGainOrder();
                break;
            case 6:
                // The stored text is parsed as a double, multiplied by 409.6 and truncated; for
                // example, "2.5" gives 1024.
                sendOrder((byte) 0x78, ByteUtil.int2Bytes3((int) (Double.parseDouble(GlobalPublicVariable.passageway.getTLV5617()) * 409.6)));
                break;
            case 7:
                //抑制比整数位
                cmdDataBuffer = ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getYaSuoBiInteger());
                sendOrder((byte) 0xc8, cmdDataBuffer);
                break;
            case 8:
                //抑制比小数第一位
                if (GlobalPublicVariable.passageway.getYaSuoBiDecimal().length() > 0) {
                    cmdDataBuffer = ByteUtil.int2Bytes3(Integer.parseInt(GlobalPublicVariable.passageway.getYaSuoBiDecimal().substring(0, 1)));
                    sendOrder((byte) 0xc9, cmdDataBuffer);
                } else {
                    cmdDataBuffer = ByteUtil.int2Bytes3(0);
                    sendOrder((byte) 0xc9, cmdDataBuffer);
                }
                break;
            case 9:
                //抑制比小数第二位
                if (GlobalPublicVariable.passageway.getYaSuoBiDecimal().length() > 1) {
                    cmdDataBuffer = ByteUtil.int2Bytes3(Integer.parseInt(GlobalPublicVariable.passageway.getYaSuoBiDecimal().substring(1, 2)));
                    sendOrder((byte) 0x66, cmdDataBuffer);
                } else {
                    cmdDataBuffer = ByteUtil.int2Bytes3(0);
                    sendOrder((byte) 0x66, cmdDataBuffer);
                }
                break;
            case 10:
                //抑制比小数第三位
                if (GlobalPublicVariable.passageway.getYaSuoBiDecimal().length() > 2) {
                    cmdDataBuffer = ByteUtil.int2Bytes3(Integer.parseInt(GlobalPublicVariable.passageway.getYaSuoBiDecimal().substring(2, 3)));
                    sendOrder((byte) 0x67, cmdDataBuffer);
                } else {
                    cmdDataBuffer = ByteUtil.int2Bytes3(0);
                    sendOrder((byte) 0x67, cmdDataBuffer);
                }
                break;
            case 11:
                // 发送总增益
                sendOrder((byte) 0xca, ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getTotalData()));
                break;
            case 12:
                // These zeros are written into the array cmdDataBuffer currently refers to, the
                // one set in step 10.
                cmdDataBuffer[0] = 0;
                cmdDataBuffer[1] = 0;
                cmdDataBuffer[2] = 0;
                sendOrder((byte) 0x96, cmdDataBuffer);
                break;
            case 13:
                // Steps 13 and 14 close only the enabled gates, before steps 15 and 16 send their
                // parameters.
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    SendOpenOrCloseGateAOrder(false);
                }
                break;
            case 14:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    SendOpenOrCloseGateBOrder(false);
                }
                break;
            case 15:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    try {
                        // Exceptions from the gate send are logged and caught here, so the
                        // sequence continues with the next step.
                        SendInitOrderOnGateA();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 16:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    try {
                        SendInitOrderOnGateB();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 17:
                // Steps 17 and 18 reopen the enabled gates after their parameters have been sent.
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    SendOpenOrCloseGateAOrder(true);
                }
                break;
            case 18:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    SendOpenOrCloseGateBOrder(true);
                }
                break;
            case 19:
                //发送零点补偿
                sendOrder((byte) 0xdc, ByteUtil.int2Bytes3((int) Float.parseFloat(GlobalPublicVariable.passageway.getZeroBias())));
                break;
            case 20:
                //发送声速系数
                sendOrder((byte) 0xcb, ByteUtil.int2Bytes3(Double.valueOf(Double.valueOf(Double.valueOf(Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) * 2) / (Double.parseDouble(GlobalPublicVariable.passageway.getSoundVelocity()) * 1000)) * 100000000).intValue()));
                break;
            default:
                break;
        }
    }

    /**
     * 参数初始化时，各闸门顺序发送参数
     */
    public void GateInit() {
        // 默认按照 闸门A，闸门B 顺序，依次发送闸门参数
        gateStep = 0;
        // Runs gateInit for steps 0 to 5, 50 ms apart, on a new thread. gateStep is shared with
        // GateAInit and GateBInit, and each of them resets it to 0 when it starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (gateStep < 6) {
                    gateInit();
                    gateStep++;
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        LogUtil.e("lorraren thread error :" + e.getMessage());
                        break;
                    }

                }
            }
        }).start();
    }

    /**
     * Unlike steps 13 and 14 of initParameter, steps 0 and 1 here close both gates whether or not
     * they are enabled. Sending parameters and reopening then apply only to enabled gates.
     */
    private void gateInit() {
        switch (gateStep) {
            case 0:
                SendOpenOrCloseGateAOrder(false);
                break;
            case 1:
                SendOpenOrCloseGateBOrder(false);
                break;
            case 2:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    try {
                        SendInitOrderOnGateA();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 3:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    try {
                        SendInitOrderOnGateB();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 4:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    SendOpenOrCloseGateAOrder(true);
                }
                break;
            case 5:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    SendOpenOrCloseGateBOrder(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 只发送闸门A的参数，闸门A开启时发送。
     */
    public void GateAInit() {
        // 默认按照 闸门A，闸门B 顺序，依次发送闸门参数
        gateStep = 0;
        // Same pattern as GateInit, but with five steps 10 ms apart, dispatched to gateAInit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (gateStep < 5) {
                    gateAInit();
                    gateStep++;
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        LogUtil.e("lorraren thread error :" + e.getMessage());
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Closes both gates, sends gate A's parameters if A is enabled, then reopens each enabled
     * gate. An enabled gate B is therefore reopened without its parameters being sent again.
     */
    private void gateAInit() {
        switch (gateStep) {
            case 0:
                SendOpenOrCloseGateAOrder(false);
                break;
            case 1:
                SendOpenOrCloseGateBOrder(false);
                break;
            case 2:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    try {
                        SendInitOrderOnGateA();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 3:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    SendOpenOrCloseGateAOrder(true);
                }
                break;
            case 4:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    SendOpenOrCloseGateBOrder(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 只发送闸门B的参数，闸门B开启时发送。
     */
    public void GateBInit() {
        // 默认按照 闸门A，闸门B 顺序，依次发送闸门参数
        gateStep = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (gateStep < 5) {
                    gateBInit();
                    gateStep++;
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        LogUtil.e("lorraren thread error :" + e.getMessage());
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Mirror of gateAInit, with gate B's parameters sent at step 2; gate A is still closed and, if
     * enabled, reopened.
     */
    private void gateBInit() {
        switch (gateStep) {
            case 0:
                SendOpenOrCloseGateAOrder(false);
                break;
            case 1:
                SendOpenOrCloseGateBOrder(false);
                break;
            case 2:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    try {
                        SendInitOrderOnGateB();
                    } catch (Exception e) {
                        Log.e("lorraren", e.getMessage());
                    }
                }
                break;
            case 3:
                if (GlobalPublicVariable.passageway.isGateAOpen()) {
                    SendOpenOrCloseGateAOrder(true);
                }
                break;
            case 4:
                if (GlobalPublicVariable.passageway.isGateBOpen()) {
                    SendOpenOrCloseGateBOrder(true);
                }
                break;
            default:
                break;
        }
    }

    // 发送打开关闭的A闸门的命令
    public void SendOpenOrCloseGateAOrder(boolean mBoolean) {
        // Every gate command uses command code 0xcc and selects the action with payload byte 0.
        // Gate A uses 1 to open, 2 to close and 3 to 5 for start, width and height; gate B uses
        // the same actions offset by 16: 17, 18, then 19 to 21.
        if (mBoolean == true) {
            // 打开闸门A
            cmdDataBuffer[0] = 1;
            cmdDataBuffer[1] = 0;
            cmdDataBuffer[2] = 0;
            sendOrder((byte) 0xcc, cmdDataBuffer);
        } else {
            // 关闭闸门A
            cmdDataBuffer[0] = 2;
            cmdDataBuffer[1] = 0;
            cmdDataBuffer[2] = 0;
            sendOrder((byte) 0xcc, cmdDataBuffer);
        }
    }

    // 发送打开关闭的B闸门的命令
    public void SendOpenOrCloseGateBOrder(boolean mBoolean) {
        if (mBoolean == true) {
            // 打开闸门B
            cmdDataBuffer[0] = 17;
            cmdDataBuffer[1] = 0;
            cmdDataBuffer[2] = 0;
            sendOrder((byte) 0xcc, cmdDataBuffer);
        } else {
            // 关闭闸门B
            cmdDataBuffer[0] = 18;
            cmdDataBuffer[1] = 0;
            cmdDataBuffer[2] = 0;
            sendOrder((byte) 0xcc, cmdDataBuffer);
        }
    }

    // 发起对硬件A闸门的全初始化
    public void SendInitOrderOnGateA() {
        // 初始化参数
        CalculateGateAWidthPx();
        // GateInfo is recomputed first so the values below follow the current settings. Each step
        // returns from the method as soon as its value is -1, which CalculateGateAWidthPx leaves
        // in the horizontal fields when the gate fits none of its cases. A -1 start therefore
        // stops width and height from being sent as well.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    if (GlobalPublicVariable.passageway.getGateAInfo().getGateStart() == -1) {
                        return;
                    }
                    //闸门起始点
                    float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) - Float.valueOf(GlobalPublicVariable.passageway.getPingYi())) / (GlobalPublicVariable.DrawAreaWidth - 20);//声程显示比例公式
                    // ping is PingYi expressed in pixels at the same scale,
                    // PingYi*(DrawAreaWidth-20)/(ScanRange-PingYi). With ScanRange 100, PingYi 10
                    // and DrawAreaWidth 920, the scale is 0.1 per pixel and ping is 100.
                    int ping = ((int) (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) / (mpddhd)));
                    // Adds ping to the GateInfo start; with the numbers above, a start of 25 is
                    // sent as 125.
                    cmdDataBuffer = ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getGateAInfo().getGateStart() + ping);
                    // Replaces byte 0 of the encoded value with the gate A start selector; the
                    // same is done for width and height below.
                    cmdDataBuffer[0] = 3;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                case 1:
                    if (GlobalPublicVariable.passageway.getGateAInfo().getGateWidth() == -1 || GlobalPublicVariable.passageway.getGateAInfo().getGateStart() == -1) {
                        return;
                    }
                    // 闸门宽度
                    cmdDataBuffer = ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getGateAInfo().getGateWidth());
                    cmdDataBuffer[0] = 4;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                case 2:
                    if (GlobalPublicVariable.passageway.getGateAInfo().getGateHeight() == -1) {
                        return;
                    }
                    // 闸门高度 发送闸门的实际高度
                    cmdDataBuffer = ByteUtil.int2Bytes3((int) (GlobalPublicVariable.passageway.getGateAInfo().getGateHeight() / ((float) GlobalPublicVariable.DrawAreaHeight / 255)));
                    cmdDataBuffer[0] = 5;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                default:
                    break;
            }
        }
    }

    // 发起对硬件B闸门的全初始化
    public void SendInitOrderOnGateB() {
        // 初始化参数
        CalculateGateBWidthPx();
        // Same sequence as SendInitOrderOnGateA, but reading GateBInfo and using selectors 19, 20
        // and 21.
        for (int i = 0; i < 3; i++) {
            switch (i) {
                case 0:
                    if (GlobalPublicVariable.passageway.getGateBInfo().getGateStart() == -1) {
                        return;
                    }
                    //闸门起始点
                    float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) - Float.valueOf(GlobalPublicVariable.passageway.getPingYi())) / (GlobalPublicVariable.DrawAreaWidth - 20);//声程显示比例公式
                    int ping = ((int) (Double.parseDouble(GlobalPublicVariable.passageway.getPingYi()) / (mpddhd)));
                    cmdDataBuffer = ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getGateBInfo().getGateStart() + ping);
                    cmdDataBuffer[0] = 19;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                case 1:
                    if (GlobalPublicVariable.passageway.getGateBInfo().getGateWidth() == -1 || GlobalPublicVariable.passageway.getGateBInfo().getGateStart() == -1) {
                        return;
                    }
                    // 闸门宽度
                    cmdDataBuffer = ByteUtil.int2Bytes3(GlobalPublicVariable.passageway.getGateBInfo().getGateWidth());
                    cmdDataBuffer[0] = 20;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                case 2:
                    if (GlobalPublicVariable.passageway.getGateBInfo().getGateHeight() == -1) {
                        return;
                    }
                    // 闸门高度 发送闸门的实际高度
                    cmdDataBuffer = ByteUtil.int2Bytes3((int) (GlobalPublicVariable.passageway.getGateBInfo().getGateHeight() / ((float) GlobalPublicVariable.DrawAreaHeight / 255)));
                    cmdDataBuffer[0] = 21;
                    sendOrder((byte) 0xcc, cmdDataBuffer);
                    break;
                default:
                    break;
            }
        }
    }

    // 由存储的起点与宽度信息先转换为屏幕坐标系下的,点，再转换为信息坐标系下的皮尺坐标
    public void CalculateGateAWidthPx() {
        //由小数点乘以10再变为整型
        int gateAStart = (int) (Float.valueOf(GlobalPublicVariable.passageway.getGateAStart()) * 10.0F);
        // Settings are multiplied by ten and truncated, so "12.5" and "12.57" both become 125.
        int gateAWidthStart = gateAStart;
        // The end is start plus width: a start of "12.5" with a width of "20" gives 125 + 200 =
        // 325.
        int gateAWidthEnd = gateAStart + (int) (Float.valueOf(GlobalPublicVariable.passageway.getGateAWidth()) * 10.0F);
        //声程移动区间长度（化成毫米）
        int rangeLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10.0F);
        //皮宜数值（化成毫米）
        int pyLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10.0F);
        //声程显示比例公式
        float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10 - Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10) / (GlobalPublicVariable.DrawAreaWidth - 20);
        // The scale mpddhd is tenth-units per pixel across DrawAreaWidth-20 pixels. With ScanRange
        // 100, PingYi 10 and DrawAreaWidth 920, it is (1000-100)/900 = 1.0. It is positive only
        // when ScanRange is above PingYi and DrawAreaWidth is above 20. Both pixel values stay -1
        // when no case below matches, for example when the gate ends at or before PingYi.
        int gateAWidthStartByte = -1;
        int gateAWidthEndByte = -1;
        // The three checks run in order, and a later match overwrites an earlier one; a start
        // before PingYi stays clipped to pixel 0.
        if (gateAWidthStart >= pyLandmark && gateAWidthEnd < (rangeLandmark + mpddhd * 20)) {
            // 闸门完全在两个断面间的
            gateAWidthStartByte = (int) ((gateAWidthStart - pyLandmark) / mpddhd);
            gateAWidthEndByte = (int) ((gateAWidthEnd - pyLandmark) / mpddhd);
        }
        if (gateAWidthStart < pyLandmark && gateAWidthEnd > pyLandmark) {
            // 闸门起始点在皮宜线左侧，结束点在右侧，起始点从0开始
            gateAWidthStartByte = 0;
            // For example, a start of 50 and an end of 325 give pixels 0 and 225.
            gateAWidthEndByte = (int) ((gateAWidthEnd - pyLandmark) / mpddhd);
        }
        if (gateAWidthEnd > (rangeLandmark + mpddhd * 20) && gateAWidthStart < (rangeLandmark + mpddhd * 20)) {
            // 闸门起始点在范围内，结束点超出范围, 起始点为相应位置，结束点为最大范围
            gateAWidthStartByte = Math.max(0, (int) ((gateAWidthStart - pyLandmark) / mpddhd));
            // The end is the right edge of the draw area: the range end plus the 20 px margin.
            gateAWidthEndByte = GlobalPublicVariable.DrawAreaWidth;
        }
        //计算高度系数
        float f = ((float) GlobalPublicVariable.DrawAreaHeight / 255);//计算高度比例公式
        // Height becomes a screen y measured from the top. With DrawAreaHeight 510 (f = 2), a
        // stored height of 100 gives 510 - 200 = 310, and the end is always 48 pixels further
        // down, at 358.
        int gateAHeightStartByte = GlobalPublicVariable.DrawAreaHeight - ((int) (Float.valueOf(GlobalPublicVariable.passageway.getGateAHeight()) * f));
        int gateAHeightEndByte = gateAHeightStartByte + 48;
        // Replaces the stored GateInfo; SendInitOrderOnGateA reads it back immediately after this
        // call.
        GlobalPublicVariable.passageway.setGateAInfo(new GateInfo(gateAWidthStartByte, gateAWidthEndByte, gateAHeightStartByte, gateAHeightEndByte));
    }

    // 由存储的起点与宽度信息先转换为屏幕坐标系下的,点，再转换为信息坐标系下的皮尺坐标
    public void CalculateGateBWidthPx() {
        //由小数点乘以10再变为整型
        int gateBStart = (int) (Float.valueOf(GlobalPublicVariable.passageway.getGateBStart()) * 10.0F);
        // Same computation as CalculateGateAWidthPx, applied to the gate B settings and stored as
        // GateBInfo; the same worked numbers apply.
        int gateBWidthStart = gateBStart;
        int gateBWidthEnd = gateBStart + (int) (Float.valueOf(GlobalPublicVariable.passageway.getGateBWidth()) * 10.0F);
        //声程移动区间长度（化成毫米）
        int rangeLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10.0F);
        //皮宜数值（化成毫米）
        int pyLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10.0F);
        //声程显示比例公式
        float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10 - Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10) / (GlobalPublicVariable.DrawAreaWidth - 20);
        int gateBWidthStartByte = -1;
        int gateBWidthEndByte = -1;
        if (gateBWidthStart >= pyLandmark && gateBWidthEnd < (rangeLandmark + mpddhd * 20)) {
            // 闸门完全在两个断面间的
            gateBWidthStartByte = (int) ((gateBWidthStart - pyLandmark) / mpddhd);
            gateBWidthEndByte = (int) ((gateBWidthEnd - pyLandmark) / mpddhd);
        }
        if (gateBWidthStart < pyLandmark && gateBWidthEnd > pyLandmark) {
            // 闸门起始点在皮宜线左侧，结束点在右侧，起始点从0开始
            gateBWidthStartByte = 0;
            gateBWidthEndByte = (int) ((gateBWidthEnd - pyLandmark) / mpddhd);
        }
        if (gateBWidthEnd > (rangeLandmark + mpddhd * 20) && gateBWidthStart < (rangeLandmark + mpddhd * 20)) {
            // 闸门起始点在范围内，结束点超出范围, 起始点为相应位置，结束点为最大范围
            gateBWidthStartByte = Math.max(0, (int) ((gateBWidthStart - pyLandmark) / mpddhd));
            gateBWidthEndByte = GlobalPublicVariable.DrawAreaWidth;
        }
        //计算高度系数
        float f = ((float) GlobalPublicVariable.DrawAreaHeight / 255);//计算高度比例公式
        int gateBHeightStartByte = GlobalPublicVariable.DrawAreaHeight - ((int) (Float.valueOf(GlobalPublicVariable.passageway.getGateBHeight()) * f));
        int gateBHeightEndByte = gateBHeightStartByte + 48;
        GlobalPublicVariable.passageway.setGateBInfo(new GateInfo(gateBWidthStartByte, gateBWidthEndByte, gateBHeightStartByte, gateBHeightEndByte));
    }

    // === 用于存储参数后计算闸门参数时信息坐标系->屏幕坐标系
    public void CalculateGateAParam(String str) {
        // Expects underscore-separated integer pixel fields, start then y then width, such as
        // "25_310_200". Fewer than three fields throws ArrayIndexOutOfBoundsException before any
        // setting is stored; a non-integer field throws NumberFormatException.
        String[] strArray = str.split("_");
        // 信息坐标质转换为屏幕坐标值
        int GateAStart = Integer.parseInt(strArray[0]);
        //皮宜数值（化成毫米）
        int pyLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10.0F);
        //声程显示比例公式
        float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10 - Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10) / (GlobalPublicVariable.DrawAreaWidth - 20);
        // The inverse of CalculateGateAWidthPx: pixel 25 at scale 1.0 with PingYi 10 gives 25 +
        // 100 = 125 tenths, stored as 12.5 after dividing by ten and formatting with df1.
        GateAStart = (int) (GateAStart * mpddhd) + pyLandmark;
        // Turns the screen y back into the 0-255 height: with DrawAreaHeight 510, (510 - 310) / 2
        // = 100.
        String hGateA = String.valueOf(GlobalPublicVariable.df1.format((GlobalPublicVariable.DrawAreaHeight - Integer.parseInt(strArray[1])) / ((float) GlobalPublicVariable.DrawAreaHeight / 255)));
        int GateAWidth = Integer.parseInt(strArray[2]);
        if (GateAWidth == GlobalPublicVariable.DrawAreaWidth) {
            // 宽度等于声程
            GlobalPublicVariable.passageway.setGateAStart(String.valueOf(GlobalPublicVariable.df1.format(GateAStart / 10f)));
        } else {
            // 宽度小于声程
            GlobalPublicVariable.passageway.setGateAStart(String.valueOf(GlobalPublicVariable.df1.format(GateAStart / 10f)));
        }
        GlobalPublicVariable.passageway.setGateAHeight(hGateA);
    }

    // === 用于存储参数后计算闸门参数时信息坐标系->屏幕坐标系
    public void CalculateGateBParam(String str) {
        // Same conversion as CalculateGateAParam, storing the gate B start and height.
        String[] strArray = str.split("_");
        // 信息坐标质转换为屏幕坐标值
        int GateBStart = Integer.parseInt(strArray[0]);
        //皮宜数值（化成毫米）
        int pyLandmark = (int) (Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10.0F);
        //声程显示比例公式
        float mpddhd = (Float.valueOf(GlobalPublicVariable.passageway.getScanRange()) * 10 - Float.valueOf(GlobalPublicVariable.passageway.getPingYi()) * 10) / (GlobalPublicVariable.DrawAreaWidth - 20);
        GateBStart = (int) (GateBStart * mpddhd) + pyLandmark;
        String hGateB = String.valueOf(GlobalPublicVariable.df1.format((GlobalPublicVariable.DrawAreaHeight - Integer.parseInt(strArray[1])) / ((float) GlobalPublicVariable.DrawAreaHeight / 255)));
        int GateBWidth = Integer.parseInt(strArray[2]);
        if (GateBWidth == GlobalPublicVariable.DrawAreaWidth) {
            // 宽度等于声程
            GlobalPublicVariable.passageway.setGateBStart(String.valueOf(GlobalPublicVariable.df1.format(GateBStart / 10f)));
        } else {
            // 宽度小于声程
            GlobalPublicVariable.passageway.setGateBStart(String.valueOf(GlobalPublicVariable.df1.format(GateBStart / 10f)));
        }
        GlobalPublicVariable.passageway.setGateBHeight(hGateB);
    }

    //---------------------------串口单片机发送数据-start-------------------------//
    private void sendOrder(byte command, byte[] data) {
        // Commands are dropped without error while no listener is registered.
        if (onSendCodeListener != null) {
            onSendCodeListener.sendCode(command, data);
        }
    }

    public CallbackInterface.OnSendCodeListener getOnSendCodeListener() {
        return onSendCodeListener;
    }

    public void setOnSendCodeListener(CallbackInterface.OnSendCodeListener onSendCodeListener) {
        // May be set or replaced at any time; each step on a running background thread uses
        // whichever listener is current when that step sends.
        this.onSendCodeListener = onSendCodeListener;
    }
    //---------------------------串口单片机发送数据-end-------------------------//
}
