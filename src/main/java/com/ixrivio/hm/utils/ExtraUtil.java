/*
 * Converts ZRFExtra and HeartRateExtra objects to and from JSON through one shared Gson instance.
 * Each pair of methods uses a type token held in a static field, so writing and parsing use the
 * same declared type.
 */
package com.ixrivio.hm.utils;

import com.ixrivio.hm.model.HeartRateExtra;
import com.ixrivio.hm.model.ZRFExtra;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ExtraUtil {

    /**
     * Built once when the class loads and used by all four methods.
     */
    private static final Gson gson = new Gson();
    private static final Type zrfExtraType = new TypeToken<ZRFExtra>() {
    }.getType();

    public static String zrf(ZRFExtra extra) {
        return gson.toJson(extra, zrfExtraType);
    }

    public static ZRFExtra parseZrf(String contet) {
        return gson.fromJson(contet, zrfExtraType);
    }


    private static final Type heartRateExtraType = new TypeToken<HeartRateExtra>() {
    }.getType();

    public static String heartRate(HeartRateExtra extra) {
        return gson.toJson(extra, heartRateExtraType);
    }

    public static HeartRateExtra parseHeartRate(String contet) {
        return gson.fromJson(contet, heartRateExtraType);
    }

}
