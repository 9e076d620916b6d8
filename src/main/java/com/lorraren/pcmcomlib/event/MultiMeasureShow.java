/*
 * Builds the multi-parameter display state from a MultiMeasure, a frequency position and the TT
 * mode. The constructor sets the compass angle, which side the arrows point, and how many arrows
 * to light. Depth, current text, dB fields and hasAFrame are not derived here and stay at defaults
 * until their setters run.
 */
package com.lorraren.pcmcomlib.event;

import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.utils.PcmLibUtil;

/**
 * 多参数曲线地图显示数据
 */
public class MultiMeasureShow {
    private boolean showCompass = true;//是否显示多参数罗盘
    private String h;
    private String posDBmA;
    private long directionAngle;//方向角度
    private int arrowDirection;//箭头方向
    private int arrowNum;//点亮的小箭头个数
    private int db;
    private int arrowDirectionAcvg;
    private int dbAcvg;
    private boolean refreshElc;
    private boolean hasAFrame;

    public MultiMeasureShow(MultiMeasure data, int ffPosition,int tt) {
        setRefreshElc(false);
        // D3 of 0 hides the compass; 1 and 2 also pick the angle direction below.
        setShowCompass(data.getD3() != 0);//D3=0 时没有罗盘

        // D3 of 2 uses the snapped angle as is; any other value mirrors it as 360 minus the angle.
        if (data.getD3() == 2) {//Y值为逆时针角度计算
            double y = PcmLibUtil.getDirectionY(ffPosition, data.getAA6AA5(), data.getA8A9());
            // Angles below 30 collapse to 0, and those strictly between 75 and 90 snap to 90
            // before rounding.
            if (y < 30) {
                y = 0;
            }

            if (y > 75 && y < 90) {
                y = 90;
            }

            // Rounds to the nearest multiple of 15. For example, y = 52 gives 52 / 15 ≈ 3.47,
            // which rounds to 3, so the angle is 45.
            setDirectionAngle(Math.round(y / 15) * 15);
        } else {//Y值为顺时针角度
            double y = PcmLibUtil.getDirectionY(ffPosition, data.getAA6AA5(), data.getA8A9());
            if (y < 30) {
                y = 0;
            }

            if (y > 75 && y < 90) {
                y = 90;
            }
            // The same y = 52 gives 360 − 45 = 315 here. A y of 0 gives 360, not 0.
            setDirectionAngle(360 - Math.round(y / 15) * 15);
        }

        int arrowDirection = data.getD4();//弦顶判断
        float max = data.getA3A4();
        float curr = data.getC1();
        // Example: max 800 and curr 300 give a ratio of 300 / 200 = 1.5, which rounds up to 2
        // arrows. curr at or above max gives 5. If both are 0, then max <= curr also gives 5.
        float ratio = curr / (max / 4);//范围 0—4
        int arrowNum = max <= curr ? 5 : (int) Math.ceil(ratio);
        // Below 5 percent of A3A4, both arrows show unless TT is one of the two peak modes. With a
        // zero max this division yields NaN or infinity, so the test is false.
        if (curr / max < 0.05 && tt != MeasureConst.TT_INDEX.BROAD_PEAK&&tt != MeasureConst.TT_INDEX.PEAK) {//当C1/A3A4的值小于0.05均显示左右箭头 tt宽峰窄峰不显示
            arrowDirection = MeasureConst.ARROW_DIRECTION.LEFT_AND_RIGHT;
        }

        //频率高于33khz时不显示箭头及罗盘
        if (ffPosition > MeasureConst.FF_INDEX.HZ_33K) {
            // This check runs after the left-and-right rule, so a high frequency overrides it:
            // arrows are hidden and the compass is turned off even when D3 allows it.
            arrowDirection = MeasureConst.ARROW_DIRECTION.GONE;
            setShowCompass(false);
        }

        setArrowDirection(arrowDirection);
        setArrowNum(arrowNum);
        // The A7 byte is passed through unchanged as the average arrow direction.
        setArrowDirectionAcvg(data.getA7());
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getPosDBmA() {
        return posDBmA;
    }

    public void setPosDBmA(String posDBmA) {
        this.posDBmA = posDBmA;
    }

    public boolean isShowCompass() {
        return showCompass;
    }

    public void setShowCompass(boolean showCompass) {
        this.showCompass = showCompass;
    }

    public long getDirectionAngle() {
        return directionAngle;
    }

    public void setDirectionAngle(long directionAngle) {
        this.directionAngle = directionAngle;
    }

    public int getArrowDirection() {
        return arrowDirection;
    }

    public void setArrowDirection(int arrowDirection) {
        this.arrowDirection = arrowDirection;
    }

    public int getArrowNum() {
        return arrowNum;
    }

    public void setArrowNum(int arrowNum) {
        this.arrowNum = arrowNum;
    }

    public int getDb() {
        return db;
    }

    public void setDb(int db) {
        this.db = db;
    }

    public int getDbAcvg() {
        return dbAcvg;
    }

    public void setDbAcvg(int dbAcvg) {
        this.dbAcvg = dbAcvg;
    }

    public int getArrowDirectionAcvg() {
        return arrowDirectionAcvg;
    }

    public void setArrowDirectionAcvg(int arrowDirectionAcvg) {
        this.arrowDirectionAcvg = arrowDirectionAcvg;
    }



    public boolean isRefreshElc() {
        return refreshElc;
    }

    public void setRefreshElc(boolean refreshElc) {
        this.refreshElc = refreshElc;
    }

    public boolean isHasAFrame() {
        return hasAFrame;
    }

    public void setHasAFrame(boolean hasAFrame) {
        this.hasAFrame = hasAFrame;
    }
}
