/*
 * Static helpers that push measurement state into views: header texts, voice and GPS level icons,
 * the left and right signal arrows, theme colours, and an air-mode icon id lookup. No state is
 * kept between calls. Each call rewrites only the views it is given, so a value that matches no
 * case leaves a view as it was.
 */
package com.lorraren.pcmlib.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraren.pcmbaselib.R;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmlib.view.ArrowViewNew;

public class MeasureViewCommonUtils {

    public static void setProjectGroupName(TextView tvGroupName, TextView tvProjectName, String groupName, String projectName) {
        tvGroupName.setText(groupName);
        tvProjectName.setText(projectName);
    }

    /**
     * Levels 1 to 3 each pick an icon; any other level leaves the current image untouched.
     */
    public static void updateVoice(int lev, ImageView ivVoice) {
        switch (lev) {
            case 1:
                ivVoice.setImageResource(R.mipmap.pcm_voice_1);
                break;
            case 2:
                ivVoice.setImageResource(R.mipmap.pcm_voice_2);
                break;
            case 3:
                ivVoice.setImageResource(R.mipmap.pcm_voice_3);
                break;
        }
    }

    /**
     * Sets a base icon first, then calls setPcmGps with level -1. When disconnected that shows the
     * closed icon. When connected, -1 matches no case, so the level-1 icon set here stays.
     */
    public static void startGps(ImageView ivGps, boolean isConnect) {
        if (isConnect) {
            ivGps.setImageResource(R.mipmap.pcm_gps_1);
        } else {
            ivGps.setImageResource(R.mipmap.pcm_gps_close);
        }
        setPcmGps(ivGps, -1, isConnect);
    }

    /**
     * The closed icon needs both a stopped state and a negative level. A non-negative level shows
     * its bars even when isStart is false, and levels above 4 change nothing.
     */
    public static void setPcmGps(ImageView ivGps, int gpsLev, boolean isStart) {
        if (!isStart && gpsLev < 0) {
            ivGps.setImageResource(R.mipmap.pcm_gps_close);
            return;
        }

        switch (gpsLev) {
            case 4:
                ivGps.setImageResource(R.mipmap.pcm_gps_4);
                break;
            case 3:
                ivGps.setImageResource(R.mipmap.pcm_gps_3);
                break;
            case 2:
                ivGps.setImageResource(R.mipmap.pcm_gps_2);
                break;
            case 1:
                ivGps.setImageResource(R.mipmap.pcm_gps_1);
                break;
            case 0:
                ivGps.setImageResource(R.mipmap.pcm_gps_0);
                break;
        }
    }

    /**
     * Each known direction sets both arrows' visibility. The single-sided directions pass num to
     * the visible arrow, while LEFT_AND_RIGHT fills one segment on each arrow and ignores num. An
     * unknown dir leaves both arrows as they were.
     */
    public static void updateArrow(ArrowViewNew leftArrow, ArrowViewNew rightArrow, int dir, int num) {
        if (dir == MeasureConst.ARROW_DIRECTION.GONE) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.GONE);
        } else if (dir == MeasureConst.ARROW_DIRECTION.RIGHT) {
            leftArrow.setVisibility(View.GONE);
            rightArrow.setVisibility(View.VISIBLE);
            rightArrow.setSignalNum(num);
        } else if (dir == MeasureConst.ARROW_DIRECTION.LEFT) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.GONE);
            leftArrow.setSignalNum(num);
        } else if (dir == MeasureConst.ARROW_DIRECTION.LEFT_AND_RIGHT) {
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
            leftArrow.setSignalNum(1);
            rightArrow.setSignalNum(1);
        }
    }

    /**
     * gray=true removes the view with GONE, which also frees its layout space; no colour is
     * changed.
     */
    public static void setViewGray(View view, boolean gray) {
        view.setVisibility(gray ? View.GONE : View.VISIBLE);
    }


    /**
     * DARK and LIGHT set all four targets, but OTHER only changes the content background, so the
     * direction bar and arrow borders keep the previous theme's look. Arrow border colours show on
     * the arrows' next draw, since setBorderColor only updates the paint.
     */
    public static void setAppTheme(Activity activity, int theme, View contentView, ArrowViewNew leftArrow, ArrowViewNew rightArrow, LinearLayout llDirection) {
        if (theme == MeasureConst.THEME_INDEX.DARK) {
            llDirection.setBackgroundResource(R.mipmap.pcm_direction_bg);
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.pcm_bg_color));
            leftArrow.setBorderColor(Color.WHITE);
            rightArrow.setBorderColor(Color.WHITE);
        }
        if (theme == MeasureConst.THEME_INDEX.LIGHT) {
            llDirection.setBackgroundResource(R.mipmap.pcm_direction_bg_black);
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.pcm_bg_color1));
            leftArrow.setBorderColor(Color.BLACK);
            rightArrow.setBorderColor(Color.BLACK);
        }

        if (theme == MeasureConst.THEME_INDEX.OTHER) {
            contentView.setBackgroundColor(activity.getResources().getColor(R.color.pcm_bg_color2));
        }
    }

    /**
     * Maps a level to a mipmap id in a non-sequential order; for example, level 3 returns
     * pcm_air_6 and level 4 returns pcm_air_3. Unknown levels fall back to pcm_air_1.
     */
    public static int getAriModel(int airModelLev) {
        int airMdl = R.mipmap.pcm_air_1;
        switch (airModelLev) {
            case 1:
                airMdl = R.mipmap.pcm_air_1;
                break;
            case 2:
                airMdl = R.mipmap.pcm_air_2;
                break;
            case 3:
                airMdl = R.mipmap.pcm_air_6;
                break;
            case 4:
                airMdl = R.mipmap.pcm_air_3;
                break;
            case 5:
                airMdl = R.mipmap.pcm_air_4;
                break;
            case 6:
                airMdl = R.mipmap.pcm_air_5;
                break;
        }
        return airMdl;
    }
}
