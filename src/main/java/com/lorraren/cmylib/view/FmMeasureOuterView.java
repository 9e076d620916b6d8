/*
 * Wraps a MainMeasureView in a frame that adds back, shrink and enlarge buttons and feeds it
 * location and satellite counts. initView builds the measure view with a fresh project and a
 * default group and forwards its data changes, sent measurements and back clicks to the
 * MeasureResult callback. It then requests location permission and, once permission is granted,
 * registers a location listener and a GPS status listener. Both back buttons end in clickClose,
 * which tears these down. Key presses, JSON refreshes and data export are delegated to the inner
 * view.
 */
package com.lorraren.cmylib.view;

import android.app.Activity;
import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.kd.BaseAppView;
import com.lorraren.cmylib.GPSUtils;
import com.lorraren.cmylib.R;
import com.lorraren.pcmcomlib.MeasureConst;
import com.lorraren.pcmcomlib.bean.AMeasureBean;
import com.lorraren.pcmcomlib.bean.GroupBean;
import com.lorraren.pcmcomlib.bean.ProjectBean;
import com.lorraren.pcmcomlib.event.DataAll;
import com.lorraren.pcmcomlib.utils.CommonKdViewUtil;
import com.lorraren.pcmlib.view.MainMeasureView;

import java.util.Iterator;
import java.util.List;

/**
 * @description： Fm测量-测量数据（外框）
 */
public class FmMeasureOuterView extends BaseAppView {
    /**
     * May be null, so every call through it is guarded.
     */
    private MeasureResult measureCall;
    private MainMeasureView mainMeasureView;
    private FrameLayout main_measure;
    /**
     * Stays null until location permission is granted; clickClose checks this before removing
     * listeners.
     */
    private GPSUtils gpsUtils;
    private ImageView pcm_back;
    private ImageView pcm_small;
    private ImageView pcm_large;
    private FmMeasureOuterListener listener;

    public FmMeasureOuterView(Context context,boolean isShowBack) {
        this(context, null,isShowBack);
    }

    /**
     * initView runs after super(context, attrs), when the findViewById calls expect the layout
     * from onCreateContentView to be present. The locationListener and gpsListener fields are
     * already initialized by then, since field initializers run right after the superclass
     * constructor.
     */
    public FmMeasureOuterView(Context context, AttributeSet attrs,boolean isShowBack) {
        super(context, attrs);
        initView(context,isShowBack);
    }


    private void initView(Context context, boolean isShowBack) {
        main_measure = (FrameLayout) findViewById(R.id.main_measure);
        pcm_back = (ImageView) findViewById(R.id.pcm_back);
        pcm_small = (ImageView) findViewById(R.id.pcm_small);
        pcm_large = (ImageView) findViewById(R.id.pcm_large);
        //context 只能是activity
        mainMeasureView = new MainMeasureView(context,true,isShowBack);
        mainMeasureView.setAppTheme(MeasureConst.THEME_INDEX.DARK);
        // Each view gets a new project whose name ends with the current time in milliseconds, plus
        // a group named 默认分组 that later collects sent measurements.
        ProjectBean projectBean = new ProjectBean();
        projectBean.setProjectName("新建项目" + System.currentTimeMillis());
        GroupBean groupBean = new GroupBean();
        groupBean.setGroupName("默认分组");
        mainMeasureView.setCurrentProjectAndGroup(projectBean, groupBean);
        mainMeasureView.initPort();
        mainMeasureView.setChangeListener(new MainMeasureView.IChangeListener() {
            @Override
            public void getDataChange(DataAll mDataAll) {
                if (measureCall != null) {
                    // The whole DataAll snapshot is serialized to JSON with Gson before being
                    // handed on.
                    measureCall.dataChange(GsonUtils.toJson(mDataAll));
                }
            }

            @Override
            public void onClickSendMeasureBean(AMeasureBean aMeasureBean) {
                // Appends to the groupBean captured from initView before the callback runs. The
                // callback receives a null index and the bean's toString text.
                groupBean.getMeasureBean().add(aMeasureBean);
                if (measureCall != null) {
                    measureCall.clickMeasure(null, aMeasureBean.toString());
                }
            }

            @Override
            public void onClickBack() {
                clickClose();
            }
        });
        CommonKdViewUtil.replaceView(main_measure, mainMeasureView);


        // With a back button, both resize buttons stay hidden. Otherwise only pcm_small shows at
        // first, and the two click handlers below swap pcm_small and pcm_large, so exactly one of
        // them is visible at a time.
        if(isShowBack){
            pcm_back.setVisibility(VISIBLE);
            pcm_small.setVisibility(GONE);
            pcm_large.setVisibility(GONE);
        }else{
            pcm_back.setVisibility(GONE);
            pcm_small.setVisibility(VISIBLE);
            pcm_large.setVisibility(GONE);
        }
        pcm_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path goes through clickClose(), like the measure view's own back button.
                clickClose();
            }
        });

        pcm_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickSmall();
                }
                pcm_small.setVisibility(GONE);
                pcm_large.setVisibility(VISIBLE);
            }
        });

        pcm_large.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickLarge();
                }
                pcm_small.setVisibility(VISIBLE);
                pcm_large.setVisibility(GONE);
            }
        });

        // Listeners are attached only in the granted callback. On denial nothing is registered and
        // gpsUtils stays null, so no location or satellite data reaches the measure view.
        PermissionUtils.permission( PermissionConstants.LOCATION)
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> list) {
                        gpsUtils = new GPSUtils(((Activity) context));
                        gpsUtils.setmLocationListener(locationListener);
                        gpsUtils.addStatusListener(gpsListener);
                    }

                    @Override
                    public void onDenied(List<String> deniedList, List<String> doNotAskList) {
                        LogUtils.e("lcy_test11111:onDenied");
                    }
                })
                .request();

    }


    /**
     * Passes longitude first, then latitude, to the measure view on each location update.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (mainMeasureView != null) {
                mainMeasureView.setCurrentLocation(location.getLongitude(), location.getLatitude());
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status values are only logged as out of service, temporarily unavailable or
            // available; any other value is ignored.
            switch (status) {
                case LocationProvider.OUT_OF_SERVICE:
                    LogUtils.e("当前GPS状态为服务区外状态");
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    LogUtils.e("当前GPS状态为暂停服务状态");
                    break;
                case LocationProvider.AVAILABLE:
                    LogUtils.e("当前GPS状态为可见状态");
                    break;
            }
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    /**
     * Registered only after gpsUtils exists, so gpsUtils is non-null inside this callback.
     */
    GpsStatus.Listener gpsListener = new GpsStatus.Listener() {
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    LogUtils.e("卫星状态改变");
                    GpsStatus gpsStatus = gpsUtils.getGpsStatus();
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    // Counts only satellites with a nonzero signal-to-noise ratio. For example, if
                    // 10 are listed and 6 report a nonzero SNR, the measure view gets 6. The loop
                    // also stops once the count exceeds maxSatellites.
                    int count = 0;
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite s = iters.next();
                        if (s.getSnr() != 0) {
                            count++;
                        }
                    }
                    if (mainMeasureView != null) {
                        mainMeasureView.setPcmGps(count);
                    }
                    break;
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    LogUtils.e("第一次定位");
                    break;
                case GpsStatus.GPS_EVENT_STARTED:
                    LogUtils.e("定位启动");
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:
                    LogUtils.e("定位结束");
                    break;
            }
        }
    };

    /**
     * Left empty; setup happens in initView, called from the constructor.
     */
    @Override
    protected void onBaseInit() {
    }


    @Override
    protected int onCreateContentView() {
        return R.layout.fm_measure_outer;
    }

    public void setMeasureResult(MeasureResult measureCall) {
        this.measureCall = measureCall;
    }

    public void setListener(FmMeasureOuterListener listener) {
        this.listener = listener;
    }


    /**
     * Detaches the location and GPS listeners first, then shuts down the measure view's GPIO, then
     * notifies the callback. If permission was never granted, only the last two steps run.
     */
    private void clickClose() {
        if (gpsUtils != null) {
            gpsUtils.removeStatusListener(gpsListener);
            gpsUtils.removeLocationListener(locationListener);
        }
        mainMeasureView.shutdownGpio();
        if (measureCall != null) {
            measureCall.clickClose();
        }
    }

    /**
     * FmFullDialog calls this for every key press, which it then consumes.
     */
    public void onKeyDownMe(int keyCode, KeyEvent event) {
        if (mainMeasureView != null) {
            mainMeasureView.onKeyDownMe(keyCode, event);
        }
    }

    public void refreshByJson(String jsonString) {
        if (mainMeasureView != null) {
            mainMeasureView.refreshByJson(jsonString);
        }
    }

    /**
     * Returns the inner view's phone data as Gson JSON, or an empty string if there is no inner
     * view.
     */
    public String getCurrentData4Phone() {
        if (mainMeasureView != null) {
            return GsonUtils.toJson(mainMeasureView.getCurrentData4Phone());
        }
        return "";
    }

    /**
     * Implemented by the host to react when the view is shrunk or enlarged. Each method fires
     * before the buttons swap visibility.
     */
    public interface FmMeasureOuterListener {
        void clickSmall();

        void clickLarge();
    }
}
