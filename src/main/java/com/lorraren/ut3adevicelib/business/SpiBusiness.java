/*
 * Reads fixed-size frames from an SPI link on a background thread, checks and trims each frame,
 * and turns its samples into plot points for a waveform view. ReadThread polls into a 2048-byte
 * buffer about every 10 ms, picks a frame length from the shared channel settings in
 * GlobalPublicVariable, and hands the frame to dealData, which checks its header and trailer bytes
 * and passes the payload to OnReadData. OnReadData builds one MeasureItem per sample and updates
 * the shared envelope. With distance compensation on, it also runs a per-frame state machine that
 * measures a wave width or a dB value into GlobalPublicVariable, or applies that dB as gain.
 * startRead must run before any data flows, stopRead ends the loop and closes the link, and
 * results reach the listener set through setCallback.
 */
package com.lorraren.ut3adevicelib.business;

import com.ck.spi.spidemo.MainActivity;
import com.lorraren.ut3adevicelib.bean.CurveCollectPoint;
import com.lorraren.ut3adevicelib.bean.MeasureItem;
import com.lorraren.ut3adevicelib.bean.PointInfo;
import com.lorraren.ut3adevicelib.common.GlobalPublicVariable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Inherits spiOpenWithGpio, spiRead and spiClose from MainActivity and calls them from startRead,
 * the read loop and stopRead.
 */
public class SpiBusiness extends MainActivity {
    /**
     * Null until startRead creates it, and null again after stopRead, so each start after a stop
     * gets a fresh Thread; a Java Thread can be started only once.
     */
    private ReadThread mReadThread;
    /**
     * Selects the screen scaling and the height thresholds: 263 and 268 when true, 357 when false.
     */
    public boolean isVerticalScreen = true;
    private String TAG = "cmy:" + this.getClass().getSimpleName();
    private OnReFreshView callback;
    /**
     * Holds one frame of the current length; the read loop reallocates it on every pass before
     * dealData copies into it.
     */
    private byte[] readData1;
    /**
     * Raw receive buffer reused by every spiRead; 2048 is also the upper bound the loop checks
     * frame lengths against.
     */
    private byte[] readData = new byte[2048];

    /**
     * Loop-exit flag written by the caller of startRead and stopRead and read by ReadThread on
     * each pass.
     */
    private boolean isStop = false;
    /**
     * Fallback sample count: frames are NumberOfSamples + 7 bytes, 727, when the ratio is outside
     * the ranges that size frames from getTotalData.
     */
    private int NumberOfSamples = 720;


    /**
     * Peak markers for the per-frame state machine; OnReadData and OnReadData1 replace all three
     * at entry, so nothing carries over between frames.
     */
    private PointInfo max1Point = new PointInfo();
    private PointInfo max2Point = new PointInfo();
    private PointInfo point = new PointInfo();
    /**
     * State of that machine: 0 searching for the first peak, 1 for the second, 2 both peak windows
     * closed, 3 wave-width scan started, 4 wave-width end found.
     */
    private int status = 0;
    /**
     * Counts samples at or below the scan level during the wave-width scan; set to 0 before each
     * scan.
     */
    private int count = 0;
    /**
     * 0 while samples keep their plain height in the dB-gain branch, 1 once the first wave window
     * has passed and gain applies.
     */
    private int waveNum = 0;

    /**
     * Can be called when no thread exists: the null check skips the interrupt, and spiClose still
     * runs.
     */
    public void stopRead() {
        // Set before interrupting because an interrupt that lands in Thread.sleep raises
        // InterruptedException, which clears the interrupted status and is caught in run, so only
        // isStop would end the loop then.
        isStop = true;
        if (mReadThread != null) {
            mReadThread.interrupt();
        }
        // Dropping the reference lets the next startRead build a new thread instead of restarting
        // this one.
        mReadThread = null;
        spiClose();
    }

    /**
     * Returns true only when byte 0 is 0xAA, byte 1 is 0x55, the last byte is 0xFA and the one
     * before it is 0x01; bytes 2 to 4 are not checked. The array needs at least two bytes or the
     * index reads throw.
     */
    private boolean CheckSpiDataEffectiveness(byte[] array) {
        // Each test yields 1 or 0, and the bitwise AND keeps 1 only if all pass; the 0xff masks
        // turn signed bytes into 0 to 255 before comparing with values above 127.
        int k = ((array[0] & 0xff) == 0xaa ? 1 : 0) & (array[1] == 0x55 ? 1 : 0) & ((array[array.length - 1] & 0xff) == 0xfa ? 1 : 0);
        k = k & (array[array.length - 2] == 0x1 ? 1 : 0);
        return k != 0 ? true : false;
    }

    /**
     * Uses the frame length the read loop just set in readData1, so readData1 must be assigned
     * before each call.
     */
    private void dealData() {
        // Copies only the head of the 2048-byte buffer; bytes past the frame length are ignored.
        System.arraycopy(readData, 0, readData1, 0, readData1.length);
        // Payload size is the frame length minus 5 header and 2 trailer bytes; for a 727-byte
        // frame that is 720.
        byte[] b = new byte[readData1.length - 7];
        if (CheckSpiDataEffectiveness(readData1)) {
            // Takes bytes 5 through length-3: in a 727-byte frame, indices 5 to 724, leaving 725
            // and 726 for the trailer check. Frames that fail the check are dropped with no
            // callback.
            System.arraycopy(readData1, 5, b, 0, readData1.length - 7);
            OnReadData(b);
        }
    }

    /**
     * Opens the link before starting the thread so the first spiRead meets an open device. Call
     * stopRead before calling this again, since a second start of the same thread makes
     * Thread.start throw IllegalThreadStateException.
     */
    public void startRead() {
        spiOpenWithGpio();
        // Cleared so a thread started after stopRead does not exit at once.
        isStop = false;

        if (mReadThread == null) {
            mReadThread = new ReadThread();
        }
        mReadThread.start();
    }

    /**
     * 开启读的线程
     */

    class ReadThread extends Thread {
        /**
         * Each pass reads into readData, fills in the compression ratio if unset, chooses the
         * frame length, processes the frame, then sleeps 10 ms.
         */
        @Override
        public void run() {
            super.run();
            while (!isStop && !isInterrupted()) {
                // Reads the full 2048 bytes every time, whatever frame length is chosen below.
                MainActivity.spiRead(readData, readData.length);
                // CompressionRatio is cached as text built from the channel's integer and decimal
                // parts, e.g. 2 and 5 give "2.5". It is rebuilt only while empty, so a changed
                // channel ratio takes effect only after CompressionRatio is cleared.
                if (GlobalPublicVariable.CompressionRatio.equals("")) {
                    GlobalPublicVariable.CompressionRatio = GlobalPublicVariable.passageway.getYaSuoBiInteger() + "." + GlobalPublicVariable.passageway.getYaSuoBiDecimal();
                }
                // Detection type 3 uses ranges one unit higher than the other types: above 2 and
                // below 4, or 2 and below, against 1 up to 2, or below 1.
                if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
                    // Ratio strictly between 2 and 4: the frame is getTotalData() + 7 bytes,
                    // processed only if getTotalData() + 10 fits in 2048; a total of 1000 gives
                    // 1010, so a 1007-byte frame is taken.
                    if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) > 2 && Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 4) {
                        if (GlobalPublicVariable.passageway.getTotalData() + 4 + 6 <= 2048) {
                            readData1 = new byte[GlobalPublicVariable.passageway.getTotalData() + 7];
                            dealData();
                        }
                    } else if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) <= 2) {
                        // Ratio of 2 or less: same +7 frame, bounded by getTotalData() + 7 <=
                        // 2048, so 2041 is the largest total accepted; a larger total skips
                        // processing for that pass.
                        if (GlobalPublicVariable.passageway.getTotalData() + 7 <= 2048) {
                            readData1 = new byte[GlobalPublicVariable.passageway.getTotalData() + 7];
                            dealData();
                        }
                    } else {
                        // Ratio of 4 or more: a fixed 727-byte frame from NumberOfSamples.
                        readData1 = new byte[NumberOfSamples + 7];
                        dealData();
                    }
                } else {
                    // Other detection types follow the same three cases with the ranges 1 up to 2,
                    // below 1, and 2 or more.
                    if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) >= 1 && Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 2) {
                        if (GlobalPublicVariable.passageway.getTotalData() + 4 + 6 <= 2048) {
                            readData1 = new byte[GlobalPublicVariable.passageway.getTotalData() + 7];
                            dealData();
                        }
                    } else if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 1) {
                        if (GlobalPublicVariable.passageway.getTotalData() + 7 <= 2048) {
                            readData1 = new byte[GlobalPublicVariable.passageway.getTotalData() + 7];
                            dealData();
                        }
                    } else {
                        readData1 = new byte[NumberOfSamples + 7];
                        dealData();
                    }
                }
                // Paces the loop at one frame per 10 ms plus read and processing time; an
                // interrupt here is only logged, so isStop is what stops the loop.
                try {
                    Thread.sleep(10);  //10ms为刷新频率
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Byte-based variant of OnReadData: it resizes the payload to DrawAreaWidth itself, scales
     * each byte to a screen height, and runs the same state machine; its callback gets the resized
     * array rather than the original bytes.
     */
    private void OnReadData1(byte[] bytes) {
        status = 0;
        max1Point = new PointInfo();
        max2Point = new PointInfo();
        waveNum = 0;
        point = new PointInfo();
        byte[] dateCompression = bytes;
        int y;
        // Resizing happens only when the payload width differs from the drawing width; a payload
        // already DrawAreaWidth long is plotted unchanged.
        if (bytes.length != GlobalPublicVariable.DrawAreaWidth) {
            if (GlobalPublicVariable.passageway.getJianBoType() == 3) {
                // Ratio below 2 (type 3) or below 1 (other types) interpolates in up to four
                // passes, stopping as soon as the length matches; a ratio above 2 and below 4, or
                // above 1 and below 2, compresses once. A ratio of exactly 2, or 4 and above (type
                // 3), or exactly 1, or 2 and above (others), leaves the data unchanged.
                if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 2) {
                    //进行数据补正
                    dateCompression = new byte[GlobalPublicVariable.DrawAreaWidth];
                    dateCompression = GlobalPublicVariable.DataInterpolation(bytes);
                    if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                        dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                        if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                            dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                            if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                                dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                            }
                        }
                    }
                } else if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) > 2 && Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 4) {
                    dateCompression = GlobalPublicVariable.DataCompression(bytes);
                }
            } else {
                if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 1) {
                    //进行数据补正
                    dateCompression = new byte[GlobalPublicVariable.DrawAreaWidth];
                    dateCompression = GlobalPublicVariable.DataInterpolation(bytes);
                    if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                        dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                        if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                            dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                            if (dateCompression.length != GlobalPublicVariable.DrawAreaWidth) {
                                dateCompression = GlobalPublicVariable.DataInterpolation(dateCompression);
                            }
                        }
                    }
                } else if (Double.parseDouble(GlobalPublicVariable.CompressionRatio) > 1 && Double.parseDouble(GlobalPublicVariable.CompressionRatio) < 2) {
                    dateCompression = GlobalPublicVariable.DataCompression(bytes);
                }
            }
        }
        List<MeasureItem> measureItems = new ArrayList<MeasureItem>();
        ;
        for (int i = 0; i < dateCompression.length; i++) {

            if (isVerticalScreen) {
                // Vertical layout doubles the byte, so 0 to 255 becomes 0 to 510; 128 gives 256.
                y = (dateCompression[i] & 0XFF) * 2;
            } else {
                // Horizontal layout maps 0 to 255 onto 0 to 680 with integer division; 128 gives
                // 87040 / 255 = 341.
                y = (dateCompression[i] & 0XFF) * 680 / 255;
            }
            MeasureItem measureItem = new MeasureItem();
            measureItem.setXValue(i);
            // While the shared envelope list is shorter than this frame it grows by appending;
            // once it is long enough, each slot keeps the largest height seen at that index across
            // frames.
            if (GlobalPublicVariable.IsEnvelopeOpen) {
                if (GlobalPublicVariable.EnvelopeData.size() < dateCompression.length) {
                    GlobalPublicVariable.EnvelopeData.add(y);
                } else {
                    if (y > GlobalPublicVariable.EnvelopeData.get(i)) {
                        GlobalPublicVariable.EnvelopeData.set(i, y);
                    }
                }
            }
            if (GlobalPublicVariable.IsDistanceCompensation) {
                // The compensation work below runs only when at least one curve point exists.
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    List<CurveCollectPoint> curveCollectPoints = GlobalPublicVariable.curveCollectPoints;
                    if (curveCollectPoints.size() == 0) {
                        GlobalPublicVariable.IsDistanceCompensation = false;
                        return;
                    }
                    // Sorts the shared curve-point list in place on every sample, so get(0) is its
                    // first element by CurveCollectPoint's ordering.
                    Collections.sort(curveCollectPoints);
                    // Scan range minus getPingYi, both parsed from text, spread over DrawAreaWidth
                    // - 20 columns gives bishu, the range covered by one column.
                    double CurveReferenceSoundPath = Double.parseDouble(GlobalPublicVariable.passageway.getScanRange())-Double.parseDouble(GlobalPublicVariable.passageway.getPingYi());
                    double bishu = CurveReferenceSoundPath / (GlobalPublicVariable.DrawAreaWidth - 20);
                    // Samples up to the first curve point's column plus WaveWidth keep their plain
                    // height. Example: range 100, getPingYi 0 and DrawAreaWidth 520 give bishu
                    // 0.2; a first point X of 10 maps to column 50, so with WaveWidth 6 only i >
                    // 56 go on.
                    if (i > (int) (Double.parseDouble(curveCollectPoints.get(0).getX()) / bishu)+GlobalPublicVariable.WaveWidth) {
                        // Only samples above 263 (vertical) or 357 (horizontal) take part in
                        // measuring or gain; lower ones are plotted as is.
                        if (isVerticalScreen && y > 263 || !isVerticalScreen && y > 357) {
                            // With no wave width yet, the first qualifying sample starts a
                            // one-time width scan; once status leaves 0, later qualifying samples
                            // in the frame do nothing more here.
                            if (GlobalPublicVariable.WaveWidth == 0) {
                                count = 0;
                                if (status == 0) {
                                    max1Point.setX(i);
                                    max1Point.setY(y);
                                    status = 3;
                                    // Steps through every second sample from i, skipping those
                                    // above 268 (vertical) or 357 (horizontal). The ninth sample
                                    // at or below that level becomes max2Point: the first eight
                                    // raise count from 0 to 8 and the ninth meets count == 8.
                                    // Reaching the end of the array first leaves status at 3, so
                                    // no width is stored.
                                    for (int j = 0; j < dateCompression.length; j++) {
                                        int temp = j * 2 + i;
                                        if (temp < dateCompression.length) {
                                            int y5;
                                            if (isVerticalScreen) {
                                                y5 = (dateCompression[temp] & 0XFF) * 2;
                                                if (y5 > 268) {
                                                    continue;
                                                }
                                            } else {
                                                y5 = (dateCompression[temp] & 0XFF) * 680 / 255;
                                                if (y5 > 357) {
                                                    continue;
                                                }
                                            }
                                            if (count == 0) {
                                                count++;
                                            } else if (count == 8) {
                                                max2Point.setX(temp);
                                                max2Point.setY(y5);
                                                status = 4;
                                                break;
                                            } else {
                                                count++;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //直接显示DB功能
                                if (GlobalPublicVariable.DB != 0) {
                                    // Gain mode: while point's X is 0, the current qualifying
                                    // sample anchors it, and samples before its first X plus twice
                                    // WaveWidth keep their height.
                                    if (point.getX() == 0) {
                                        point.setFirstX(i);
                                        point.setX(i);
                                        point.setY(y);
                                    }
                                    // Once one qualifying sample falls beyond that window, waveNum
                                    // becomes 1 and stays there, so that sample and every later
                                    // qualifying one in the frame are amplified.
                                    if (waveNum == 0) {
                                        if (i < point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                            measureItem.setYValue(y);
                                            waveNum = 0;
                                        } else {
                                            waveNum++;
                                        }

                                    }
                                    if (waveNum > 0) {
                                        //按DB增益放大: y * 10^(DB/20)
                                        y = (int) Math.pow(10, GlobalPublicVariable.DB / 20 + Math.log10(Double.parseDouble(GlobalPublicVariable.df1.format((double) y))));
                                        measureItem.setYValue(y);
                                    }
                                } else {
                                    measureItem.setYValue(y);
                                    //一波宽以内所有波 并相等最大的点设为第一个点，其它的零

                                    if (status == 0) {
                                        // First peak: while max1Point's first X is 0, the first
                                        // qualifying sample above it seeds it; inside the window
                                        // of first X plus twice WaveWidth, higher samples move the
                                        // peak. The first sample past the window sets status 1
                                        // and, in the same pass, seeds the second peak below.
                                        if (y > max1Point.getY()) {
                                            if (max1Point.getFirstX() == 0) {
                                                max1Point.setFirstX(i);
                                                max1Point.setX(i);
                                                max1Point.setY(y);
                                            }
                                        }
                                        if (GlobalPublicVariable.WaveWidth != 0) {
                                            if (i < max1Point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                                if (y > max1Point.getY() && max1Point.getFirstX() != 0) {
                                                    max1Point.setX(i);
                                                    max1Point.setY(y);
                                                }
                                            } else {
                                                status = 1;
                                            }
                                        } else {
                                            status = 0;
                                        }
                                    }
                                    //标刻法测dB
                                    if (status == 1) {
                                        // The second peak works the same way over its own window;
                                        // leaving it sets status 2, which the code after the loop
                                        // turns into a dB value.
                                        if (y > max2Point.getY()) {
                                            if (max2Point.getFirstX() == 0) {
                                                max2Point.setFirstX(i);
                                                max2Point.setX(i);
                                                max2Point.setY(y);
                                            }
                                        }
                                        if (GlobalPublicVariable.WaveWidth != 0) {
                                            if (i < max2Point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                                if (y > max2Point.getY() && max2Point.getFirstX() != 0) {
                                                    max2Point.setX(i);
                                                    max2Point.setY(y);
                                                }
                                            } else {
                                                status = 2;
                                            }
                                        } else {
                                            status = 0;
                                        }
                                    }
                                }
                            }
                        } else {
                            measureItem.setYValue(y);
                        }
                    } else {
                        measureItem.setYValue(y);
                    }
                }
            } else {
                measureItem.setYValue(y);
            }
            measureItems.add(measureItem);
        }
        // Both windows closed in this frame: DB becomes 20·log10 of the first peak height over the
        // second, the ratio passing through df1 first. Heights 400 and 200 give 20·log10(2), about
        // 6.02, and a nonzero DB moves later frames to the gain branch.
        if (status == 2) {
            if (max1Point.getY() != 0 && max2Point.getY() != 0) {
                GlobalPublicVariable.DB = 20 * Math.log10(Double.parseDouble(GlobalPublicVariable.df1.format((double) max1Point.getY() / max2Point.getY())));
            }
            status = 0;
            max1Point = new PointInfo();
            max2Point = new PointInfo();
        }
        // Width scan finished: WaveWidth becomes the index gap from the scan start to the ninth
        // low sample, e.g. 60 and 80 give 20, stored only when both X values are nonzero. Later
        // frames then use the peak or gain branches.
        if (status == 4) {
            if (max1Point.getX() != 0 && max2Point.getX() != 0) {
                GlobalPublicVariable.WaveWidth = max2Point.getX() - max1Point.getX();
            }
            status = 0;
            max1Point = new PointInfo();
            max2Point = new PointInfo();
        }
        // Delivers the plot points with the resized samples, on whichever thread called this
        // method.
        if (callback != null) {
            callback.onFreshWave(measureItems, dateCompression);
        }

    }

    /**
     * Called by dealData for each valid payload, so it runs on ReadThread while reading.
     * dealJianBoFun and then dealCompressionRatio in GlobalPublicVariable turn the bytes into int
     * heights, which are used without further scaling; the state machine then runs as in
     * OnReadData1.
     */
    public void OnReadData(byte[] bytes) {
        // Resets all per-frame state so peaks and counts never carry across frames; only DB,
        // WaveWidth and EnvelopeData persist, in GlobalPublicVariable.
        status = 0;
        max1Point = new PointInfo();
        max2Point = new PointInfo();
        waveNum = 0;
        point = new PointInfo();
        int[] dateCompression = GlobalPublicVariable.dealCompressionRatio(GlobalPublicVariable.dealJianBoFun(bytes));
        int y;
        List<MeasureItem> measureItems = new ArrayList<MeasureItem>();
        ;
        // One MeasureItem per sample with X set to its index; Y is set by whichever branch below
        // handles the sample.
        for (int i = 0; i < dateCompression.length; i++) {
            // Heights come straight from dealCompressionRatio, so the 263, 268 and 357 thresholds
            // apply to them unscaled.
            y = dateCompression[i];
            MeasureItem measureItem = new MeasureItem();
            measureItem.setXValue(i);
            if (GlobalPublicVariable.IsEnvelopeOpen) {
                if (GlobalPublicVariable.EnvelopeData.size() < dateCompression.length) {
                    GlobalPublicVariable.EnvelopeData.add(y);
                } else {
                    if (y > GlobalPublicVariable.EnvelopeData.get(i)) {
                        GlobalPublicVariable.EnvelopeData.set(i, y);
                    }
                }
            }
            // The steps below, column cutoff, height threshold, then width scan, gain or peak
            // measurement, follow OnReadData1 one for one.
            if (GlobalPublicVariable.IsDistanceCompensation) {
                if (GlobalPublicVariable.curveCollectPoints.size() > 0) {
                    List<CurveCollectPoint> curveCollectPoints = GlobalPublicVariable.curveCollectPoints;
                    if (curveCollectPoints.size() == 0) {
                        GlobalPublicVariable.IsDistanceCompensation = false;
                        return;
                    }
                    Collections.sort(curveCollectPoints);
                    double CurveReferenceSoundPath = Double.parseDouble(GlobalPublicVariable.passageway.getScanRange())-Double.parseDouble(GlobalPublicVariable.passageway.getPingYi());
                    double bishu = CurveReferenceSoundPath / (GlobalPublicVariable.DrawAreaWidth - 20);
                    if (i > (int) (Double.parseDouble(curveCollectPoints.get(0).getX()) / bishu)+GlobalPublicVariable.WaveWidth) {
                        if (isVerticalScreen && y > 263 || !isVerticalScreen && y > 357) {
                            // Order matters: dB measuring and gain both need a nonzero WaveWidth,
                            // so a frame seen while WaveWidth is 0 can only measure the width.
                            if (GlobalPublicVariable.WaveWidth == 0) {
                                count = 0;
                                if (status == 0) {
                                    max1Point.setX(i);
                                    max1Point.setY(y);
                                    status = 3;
                                    for (int j = 0; j < dateCompression.length; j++) {
                                        // temp runs i, i+2, i+4 and so on; j counts toward the
                                        // frame length, but the loop breaks once temp passes the
                                        // end, after about half of the remaining samples.
                                        int temp = j * 2 + i;
                                        if (temp < dateCompression.length) {
                                            // The values here are already ints from
                                            // dealCompressionRatio. They are used as is, like y in
                                            // the outer loop, so the two are on the same scale.
                                            int y5 = dateCompression[temp];
                                            if (isVerticalScreen) {
                                                if (y5 > 268) {
                                                    continue;
                                                }
                                            } else {
                                                if (y5 > 357) {
                                                    continue;
                                                }
                                            }
                                            if (count == 0) {
                                                count++;
                                            } else if (count == 8) {
                                                max2Point.setX(temp);
                                                max2Point.setY(y5);
                                                status = 4;
                                                break;
                                            } else {
                                                count++;
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                //直接显示DB功能
                                if (GlobalPublicVariable.DB != 0) {
                                    // point is new in each frame, so the gain window restarts at
                                    // the first qualifying sample of every frame.
                                    if (point.getX() == 0) {
                                        point.setFirstX(i);
                                        point.setX(i);
                                        point.setY(y);
                                    }
                                    if (waveNum == 0) {
                                        if (i < point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                            measureItem.setYValue(y);
                                            waveNum = 0;
                                        } else {
                                            waveNum++;
                                        }

                                    }
                                    if (waveNum > 0) {
                                        //按DB增益放大: y * 10^(DB/20)
                                        y = (int) Math.pow(10, GlobalPublicVariable.DB / 20 + Math.log10(Double.parseDouble(GlobalPublicVariable.df1.format((double) y))));
                                        measureItem.setYValue(y);
                                    }
                                } else {
                                    measureItem.setYValue(y);
                                    //一波宽以内所有波 并相等最大的点设为第一个点，其它的零

                                    if (status == 0) {
                                        if (y > max1Point.getY()) {
                                            if (max1Point.getFirstX() == 0) {
                                                max1Point.setFirstX(i);
                                                max1Point.setX(i);
                                                max1Point.setY(y);
                                            }
                                        }
                                        if (GlobalPublicVariable.WaveWidth != 0) {
                                            if (i < max1Point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                                if (y > max1Point.getY() && max1Point.getFirstX() != 0) {
                                                    max1Point.setX(i);
                                                    max1Point.setY(y);
                                                }
                                            } else {
                                                status = 1;
                                            }
                                        } else {
                                            status = 0;
                                        }
                                    }
                                    //标刻法测dB
                                    if (status == 1) {
                                        if (y > max2Point.getY()) {
                                            if (max2Point.getFirstX() == 0) {
                                                max2Point.setFirstX(i);
                                                max2Point.setX(i);
                                                max2Point.setY(y);
                                            }
                                        }
                                        if (GlobalPublicVariable.WaveWidth != 0) {
                                            if (i < max2Point.getFirstX() + GlobalPublicVariable.WaveWidth * 2) {
                                                if (y > max2Point.getY() && max2Point.getFirstX() != 0) {
                                                    max2Point.setX(i);
                                                    max2Point.setY(y);
                                                }
                                            } else {
                                                status = 2;
                                            }
                                        } else {
                                            status = 0;
                                        }
                                    }
                                }
                            }
                        } else {
                            measureItem.setYValue(y);
                        }
                    } else {
                        measureItem.setYValue(y);
                    }
                }
            } else {
                measureItem.setYValue(y);
            }
            measureItems.add(measureItem);
        }
        // Same conversion of the two peaks into DB as in OnReadData1; if the second window has not
        // closed by the end of the frame, status stays 1 and the partial peaks are replaced at the
        // next call.
        if (status == 2) {
            if (max1Point.getY() != 0 && max2Point.getY() != 0) {
                GlobalPublicVariable.DB = 20 * Math.log10(Double.parseDouble(GlobalPublicVariable.df1.format((double) max1Point.getY() / max2Point.getY())));
            }
            status = 0;
            max1Point = new PointInfo();
            max2Point = new PointInfo();
        }
        // Same WaveWidth update as in OnReadData1; a scan that ran out of samples, status 3, is
        // likewise dropped.
        if (status == 4) {
            if (max1Point.getX() != 0 && max2Point.getX() != 0) {
                GlobalPublicVariable.WaveWidth = max2Point.getX() - max1Point.getX();
            }
            status = 0;
            max1Point = new PointInfo();
            max2Point = new PointInfo();
        }
        // Unlike OnReadData1, passes the payload bytes as received, not the detected and
        // compressed heights held in measureItems.
        if (callback != null) {
            callback.onFreshWave(measureItems, bytes);
        }

    }


    /**
     * Opens the SPI link and starts the read thread; pairs with onStop.
     */
    public void onStart() {
        startRead();
    }

    /**
     * Stops the read thread and closes the link.
     */
    public void onStop() {
        stopRead();
    }

    /**
     * Stops reading again on destroy; stopRead copes with a thread reference that onStop already
     * cleared.
     */
    public void onDestroy() {
        onStop();
    }

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setCallback(OnReFreshView callback) {
        this.callback = callback;
    }

    /**
     * Receives each processed frame: one MeasureItem per sample plus a byte array whose content
     * depends on which method sent it.
     */
    public interface OnReFreshView {
        void onFreshWave(List<MeasureItem> measureItems, byte[] bytes);
    }
}
