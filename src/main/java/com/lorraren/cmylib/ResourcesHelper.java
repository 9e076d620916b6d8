/*
 * Loads resources from a separately built APK and makes the app's own context answer some lookups
 * from it. inject reflectively builds an AssetManager for the APK path, wraps it in a Resources
 * object with the host's display metrics and configuration, and stores it with the package name in
 * static fields. It then swaps the context's mResources field for a ProxyResources, which reads
 * those fields on every call. An id is sent to the other APK only after the proxy's getIdentifier
 * has found it there and recorded it. While sOtherResources is null, every lookup falls back to
 * the host.
 */
package com.lorraren.cmylib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import com.blankj.utilcode.util.LogUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * 资源加载辅助类
 */
public final class ResourcesHelper {

    /**
     * Returned by getResourcesId for any miss; getIdentifier itself reports a miss as 0, which is
     * translated into this value.
     */
    private static final int INVALID_ID = -1;
    private static final String TAG = "ResourcesUtils";

    /**
     * Shared state written only by inject and read by ProxyResources and the static lookups; it
     * stays null until inject gets far enough.
     */
    private static AssetManager sOtherAssetManager;
    private static String sOtherPackageName;
    private static Resources sOtherResources;


    /**
     * 初始化其他资源
     *
     * @param context        上下文
     * @param otherApkPath   其他工程产生的apk路径
     * @param packageName    其他资源apk的包名
     */
    public static void inject(Context context, String otherApkPath, String packageName) {
        try {
            // The manager is created and given the APK path through reflection, since addAssetPath
            // is reached by name rather than called directly.
            sOtherAssetManager = AssetManager.class.newInstance();
            Method addAssetPath = sOtherAssetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.invoke(sOtherAssetManager, otherApkPath);

            // Switches to the application context so the proxy is installed app-wide rather than
            // on the passed-in context, such as an Activity.
            context = context.getApplicationContext();
            // Sharing the host's metrics and configuration makes density and other qualifiers in
            // the other APK resolve the same way as in the host.
            sOtherResources = new Resources(sOtherAssetManager, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            sOtherPackageName = packageName;

            //初始化动态资源加载
            injectResourcesProxy(context);
        } catch (Exception e) {
            // Failures are only logged, and the fields can be left partly set: if addAssetPath
            // throws, sOtherAssetManager is assigned but sOtherResources is not.
            LogUtils.e(TAG, e.getMessage());
        }
    }

    /**
     * 注入资源代理，替换上下文中的mResources
     *
     * @param context 上下文
     */
    private static void injectResourcesProxy(Context context) {
        try {
            Class c1 = Class.forName("android.app.ContextImpl");
            final Class c2 = Class.forName("android.content.ContextWrapper");
            // A bare ContextImpl has its own field replaced. getDeclaredField only searches the
            // exact runtime class, not its superclasses.
            if (c1.isInstance(context)) {
                Field resFiled = context.getClass().getDeclaredField("mResources");
                resFiled.setAccessible(true);
                resFiled.set(context, new ProxyResources(context));

                LogUtils.d(TAG, "inject resources success");
            } else if (c2.isInstance(context)) {
                // For a wrapper, the wrapped context in mBase is the object whose mResources gets
                // replaced.
                Field mBaseFiled = c2.getDeclaredField("mBase");
                mBaseFiled.setAccessible(true);
                Object contextImplObj = mBaseFiled.get(context);
                // A null mBase means the wrapper is not attached yet, so no proxy is installed.
                if (contextImplObj == null) {
                    LogUtils.e(TAG, "check android version :contextImplObj == null");
                    return;
                }
                Field resFiled = contextImplObj.getClass().getDeclaredField("mResources");
                resFiled.setAccessible(true);
                // The proxy is built from the wrapper before the field is set, so its constructor
                // copies the host's original assets, metrics and configuration.
                resFiled.set(contextImplObj, new ProxyResources(context));
                LogUtils.d(TAG, "inject resources success");

            }
        } catch (Exception e) {
            // On any reflection failure the context keeps its original resources.
            LogUtils.e(TAG, e.getMessage());
        }
    }


    /**
     * 代理资源获取
     */
    private static class ProxyResources extends Resources {

        //在其他资源中找到的Id
        private final Set<Integer> ids = new HashSet<>();

        /**
         * The proxy is built from the host's assets, so anything it does not redirect behaves like
         * the host's original resources. Only ids in the ids set are redirected, because an id
         * from the other APK can collide with a host id.
         */
        public ProxyResources(Context context) {
            super(context.getAssets(), context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
        }

        /**
         * A NotFoundException or null drawable from the other APK falls back to a host lookup with
         * the same numeric id.
         */
        @Override
        public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
            if (sOtherResources != null && ids.contains(id)) {
                try {
                    Drawable drawable = sOtherResources.getDrawable(id, theme);
                    if (drawable != null) {
                        return drawable;
                    }
                } catch (NotFoundException e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }

            return super.getDrawable(id, theme);
        }

        @Override
        public int getColor(int id, Theme theme) throws NotFoundException {
            if (sOtherResources != null && ids.contains(id)) {
                try {
                    // Below API 23 the redirect is skipped, and the host resolves even recorded
                    // ids.
                    if (Build.VERSION.SDK_INT >= 23) {
                        return sOtherResources.getColor(id, theme);
                    }
                } catch (NotFoundException e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }

            return super.getColor(id, theme);
        }


        @Override
        public int getColor(int id) throws NotFoundException {
            if (sOtherResources != null && ids.contains(id)) {
                try {
                    int color = sOtherResources.getColor(id);
                    return color;
                } catch (NotFoundException e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }

            return super.getColor(id);
        }

        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            if (sOtherResources != null && ids.contains(id)) {
                try {
                    Drawable drawable = sOtherResources.getDrawable(id);
                    if (drawable != null) {
                        return drawable;
                    }
                } catch (NotFoundException e) {
                    LogUtils.d(TAG, e.getMessage());
                }
            }

            return super.getDrawable(id);
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            if (sOtherResources != null) {
                int id = sOtherResources.getIdentifier(name, defType, sOtherPackageName);
                if (id != 0) {
                    // Recording the id is what enables the redirects in the other overrides. The
                    // set only grows, and a duplicate add does nothing.
                    ids.add(id);
                    return id;
                }
            }

            return super.getIdentifier(name, defType, defPackage);
        }

        @Override
        public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
            // Unlike the drawable and color paths there is no catch here, so a NotFoundException
            // from the other APK reaches the caller with no host fallback.
            if (sOtherResources != null && ids.contains(id)) {
                AssetFileDescriptor afd = sOtherResources.openRawResourceFd(id);
                return afd;
            }

            return super.openRawResourceFd(id);
        }

        @Override
        public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
            // Same rule as openRawResourceFd: a recorded id never falls back to the host.
            if (sOtherResources != null && ids.contains(id)) {
                InputStream in = sOtherResources.openRawResource(id, value);
                return in;
            }

            return super.openRawResource(id, value);
        }

        @Override
        public String getString(int id) throws NotFoundException {
            // A recorded id is answered only by the other APK; a failure propagates.
            if (sOtherResources != null && ids.contains(id)) {
                String name = sOtherResources.getString(id);
                return name;
            }

            return super.getString(id);
        }
    }



    /**
     * Looks only in the other APK. Both "not injected" and "not found" return INVALID_ID. Ids
     * found here are not added to the proxy's set.
     */
    private static int getResourcesId(String name, String type) {
        if (sOtherResources == null) {
            return INVALID_ID;
        }

        int id = sOtherResources.getIdentifier(name, type, sOtherPackageName);
        // getIdentifier返回0表示未找到
        if (id == 0) {
            return INVALID_ID;
        }
        return id;
    }

    public static AssetManager getOtherAssetManager() {
        // Null until inject has created the manager.
        return sOtherAssetManager;
    }

    /**
     * Reads the other APK directly, bypassing the proxy. Returns null when the name is not found
     * there.
     */
    public static Drawable getDrawable(String name, String type) {
        int id = getResourcesId(name, type);
        if (id == INVALID_ID) {
            return null;
        }
        Drawable drawable = sOtherResources.getDrawable(id);
        return drawable;
    }

    /**
     * Returns 0 on a miss, which is also the value of fully transparent black, so callers cannot
     * tell a miss from that color.
     */
    public static int getColor(String name, String type) {
        int id = getResourcesId(name, type);
        if (id == INVALID_ID) {
            return 0;
        }
        int color = sOtherResources.getColor(id);
        return color;
    }
}
