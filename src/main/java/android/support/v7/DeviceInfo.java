/*
 * Reads the version code of the app's own installed package and builds a readable device name from
 * the Build manufacturer and model fields.
 */
package android.support.v7;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备信息
 * 确认应用的版本以及获得设备的名称
 */
public class DeviceInfo {

    private Context context;
    private String label;

    public DeviceInfo(Context context, String label) {
        this.context = context;
        this.label = label;
    }

    /**
     * 获取应用的版本号
     * @return 返回版本号
     */
    public int getVersionCode() {
        // Stays -1 when the package manager cannot find this package name.
        int versionCode = -1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return versionCode;
    }

    /**
     * 返回设备的名称，通过Build来获得设备名称
     * BUILD这个可以得到设备所用的所有信息，包括内部的型号，公司的名称，等等
     * @return 设备的名称
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Case-sensitive prefix test: manufacturer "abc" with model "abc X1" gives "Abc X1", and
        // model "X1" also gives "Abc X1" through the else branch.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character, and only when it is not already uppercase; null or
     * empty input gives "".
     */
    private String capitalize(String s) {
        String result = "";
        if (s == null || s.length() == 0) {
            result = "";
        } else {
            char first = s.charAt(0);
            if (Character.isUpperCase(first)) {
                result = s;
            } else {
                result = Character.toUpperCase(first) + s.substring(1);
            }
        }
        return result;
    }

}
