/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: it only keeps the kits the
 * app starts with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    private static List<Kit> kits;

    public static void with(Context context, Kit... startKits) {
        kits = Arrays.asList(startKits);
    }
}
