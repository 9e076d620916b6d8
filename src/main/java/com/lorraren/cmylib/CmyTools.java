/*
 * Reads the product name once from the app's manifest meta-data into a static field. Every
 * no-argument check compares that cached value case-insensitively, so all of them answer false
 * until setPackageMateProductValue has run. The string-taking overloads apply the same comparison
 * to a type the caller supplies. IsLorrarenAI, getRoleId and getLorrarenPhonePkgName derive from
 * the same field, so an empty value puts all three in their phone case.
 */
package com.lorraren.cmylib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import com.lorraren.hc3adevicelib.hc3a.Agreement;
import com.lorraren.hc3adevicelib.view.Hc3aMeasureRootView;
import com.lorraren.mc3adevicelib.view.Mc3aMeasureRootView;
import com.lorraren.yd3adevicelib.view.Yd3aMeasureRootView;

/**
 * Which Lorraren instrument the app runs on, read from the manifest meta-data "kd_product_name"
 * (hc3a, hc3b, mc3a, yd3a, ut3a, pcm3a); none on a phone.
 */
public class CmyTools {
    /**
     * Empty means no product; the field is never null, since both assignments below fall back to
     * "".
     */
    private static String productValue = "";

    /**
     * Call this before any check; it takes its context from AppCache and can be called again to
     * reread the value.
     */
    public static void setPackageMateProductValue() {
        Context context = AppCache.getContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has no meta-data at all, and getString returns
            // the "" default when the key is missing.
            productValue = meta == null ? "" : meta.getString(Agreement.PACKAGE_MATE_PRODUCT_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            productValue = "";
        }
    }

    public static String getPackageMateProductValue() {
        return productValue;
    }

    public static boolean IsHc3aAI() {
        return IsHc3aAI(productValue);
    }

    public static boolean IsHc3bAI() {
        return "hc3b".equalsIgnoreCase(productValue);
    }

    public static boolean IsMc3aAI() {
        return IsMc3aAI(productValue);
    }

    public static boolean IsYd3aAI() {
        return IsYd3aAI(productValue);
    }

    public static boolean IsUt3aAI() {
        return "ut3a".equalsIgnoreCase(productValue);
    }

    public static boolean IsPcm3aAI() {
        return IsPcm3aAI(productValue);
    }

    /**
     * Case-insensitive and null-tolerant: "HC3A" gives true, and null gives false.
     */
    public static boolean IsHc3aAI(String deviceType) {
        return "hc3a".equalsIgnoreCase(deviceType);
    }

    public static boolean IsMc3aAI(String deviceType) {
        return "mc3a".equalsIgnoreCase(deviceType);
    }

    public static boolean IsYd3aAI(String deviceType) {
        return "yd3a".equalsIgnoreCase(deviceType);
    }

    public static boolean IsPcm3aAI(String deviceType) {
        return "pcm3a".equalsIgnoreCase(deviceType);
    }

    /**
     * True for any non-empty value, including one that matches none of the known products.
     */
    public static boolean IsLorrarenAI() {
        return !productValue.isEmpty();
    }

    /**
     * The role the server gives an account: an instrument's or a person's.
     */
    public static int getRoleId() {
        return IsLorrarenAI() ? 2 : 1;
    }

    /**
     * The unread key of the friends' posts.
     */
    public static String getDynamic() {
        return "dynamic";
    }

    /**
     * The companion measuring app of this instrument, null where there is none.
     */
    public static String getLorrarenPhonePkgName() {
        // Only three products have a companion app here; hc3b, ut3a, pcm3a and the phone case all
        // reach null.
        if (IsHc3aAI()) {
            return Hc3aMeasureRootView.measurePackageName;
        } else if (IsMc3aAI()) {
            return Mc3aMeasureRootView.measurePackageName;
        } else if (IsYd3aAI()) {
            return Yd3aMeasureRootView.measurePackageName;
        }
        return null;
    }

    public static void noticeMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
