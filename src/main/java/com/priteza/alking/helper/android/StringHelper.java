/*
 * Formats numbers and Android objects into readable text. intent2String calls the Uri, Bundle,
 * ComponentName and Rect formatters, and uri2String in turn uses list2String for path segments.
 * Most formatters return "{}" for null and build brace-wrapped label:value text with a
 * StringBuilder. The two sensor formatters build JSON with org.json and pass their float readings
 * through the three-decimal float2String. All methods are static and share no state.
 */
package com.priteza.alking.helper.android;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringHelper {

    /**
     * max picks the number of decimals: 0 or less gives none, 1 and 2 give that many, and anything
     * above 2 is capped at 3. For example, 3.14159f with max 2 gives "3.14", and with max 9 gives
     * "3.142". String.format uses the default locale, so the decimal separator can be a comma.
     */
    public static String float2String(float i, int max) {
        return max <= 0 ? String.format("%.0f", i) : max == 1 ? String.format("%.1f", i) : max == 2 ? String.format("%.2f", i) : String.format("%.3f", i);
    }

    /**
     * Always uses three decimals, so the sensor formatters store readings as strings rather than
     * JSON numbers.
     */
    public static String float2String(float i) {
        return String.format("%.3f", i);
    }

    /**
     * Uses the same decimal rule as the float overload, with max capped at 3.
     */
    public static String double2String(double i, int max) {
        return max <= 0 ? String.format("%.0f", i) : max == 1 ? String.format("%.1f", i) : max == 2 ? String.format("%.2f", i) : String.format("%.3f", i);
    }

    public static String double2String(double i) {
        return String.format("%.3f", i);
    }

    /**
     * Each element is followed by a comma inside braces, so ["a","b"] gives "{a,b,}" and an empty
     * list gives "{}". Elements must be non-null because each one is rendered with toString().
     */
    public static String list2String(List<String> strs) {
        StringBuilder sb = new StringBuilder("{");
        for (Object obj : strs) {
            sb.append(obj.toString())
                    .append(",");
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * Pairs are joined by commas with no outer braces, while the nested parts carry their own
     * braces. A null data Uri adds nothing after "Data:", because uri2String returns "" rather
     * than "{}".
     */
    public static String intent2String(Intent intent) {
        if (intent == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Action:").append(intent.getAction()).append(",")
                .append("Data:").append(StringHelper.uri2String(intent.getData())).append(",")
                .append("DataString:").append(intent.getDataString()).append(",")
                .append("Scheme:").append(intent.getScheme()).append(",")
                .append("Type:").append(intent.getType()).append(",")
                .append("Extras:").append(bundle2String(intent.getExtras())).append(",")
                .append("Flags:").append(intent.getFlags()).append(",")
                .append("Package:").append(intent.getPackage()).append(",")
                .append("Component:").append(StringHelper.componentName2String(intent.getComponent())).append(",")
                .append("SourceBounds:").append(rect2String(intent.getSourceBounds()));
        return sb.toString();
    }

    /**
     * Null returns an empty string, unlike the other object formatters. Only some labels carry a
     * colon, so the output is for reading, not for parsing back.
     */
    public static String uri2String(Uri uri) {
        if (uri == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("Hierarchical:").append(uri.isHierarchical()).append(",")
                .append("Opaque:").append(uri.isOpaque()).append(",")
                .append("Relative").append(uri.isRelative()).append(",")
                .append("Absolute").append(uri.isAbsolute()).append(",")
                .append("Scheme:").append(uri.getScheme()).append(",")
                .append("SchemeSpecificPart:").append(uri.getSchemeSpecificPart()).append(",")
                .append("EncodedSchemeSpecificPart:").append(uri.getEncodedSchemeSpecificPart()).append(",")
                .append("Authority").append(uri.getAuthority()).append(",")
                .append("EncodedAuthority").append(uri.getEncodedAuthority()).append(",")
                .append("UserInfo").append(uri.getUserInfo()).append(",")
                .append("EncodedUserInfo").append(uri.getEncodedUserInfo()).append(",")
                .append("Host").append(uri.getHost()).append(",")
                .append("Port").append(uri.getPort()).append(",")
                .append("Path").append(uri.getPath()).append(",")
                .append("EncodedPath").append(uri.getEncodedPath()).append(",")
                .append("Query").append(uri.getQuery()).append(",")
                .append("EncodedQuery").append(uri.getEncodedQuery()).append(",")
                .append("Fragment").append(uri.getFragment()).append(",")
                .append("EncodedFragment").append(uri.getEncodedFragment()).append(",")
                .append("PathSegments").append(StringHelper.list2String(uri.getPathSegments())).append(",");

        sb.append("}");
        return sb.toString();
    }

    /**
     * Reports only summary facts about the bundle, namely its size, emptiness, file-descriptor
     * flag and describeContents. It never reports keys or values.
     */
    public static String bundle2String(Bundle bundle) {
        if (bundle == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("size:").append(bundle.size()).append(",")
                .append("Empty:").append(bundle.isEmpty()).append(",")
                .append("hasFileDescriptors:").append(bundle.hasFileDescriptors()).append(",")
                .append("describeContents:").append(bundle.describeContents()).append(",");

        sb.append("}");
        return sb.toString();
    }

    /**
     * Width, height and centers come from Rect itself. For example, left 10, top 20, right 110 and
     * bottom 70 give width 100, height 50, centerX 60 and centerY 45.
     */
    public static String rect2String(Rect rect) {
        if (rect == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        sb.append("left:").append(rect.left).append(",")
                .append("top:").append(rect.top).append(",")
                .append("right:").append(rect.right).append(",")
                .append("bottom:").append(rect.bottom).append(",")
                .append("width:").append(rect.width()).append(",")
                .append("height:").append(rect.height()).append(",")
                .append("centerX:").append(rect.centerX()).append(",")
                .append("centerY:").append(rect.centerY());

        sb.append("}");
        return sb.toString();
    }

    public static String componentName2String(ComponentName componentName) {
        if (componentName == null) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");

        // Lists both the full and the short forms of the class name and of the flattened name.
        sb.append("PackageName:").append(componentName.getPackageName()).append(",")
                .append("ClassName:").append(componentName.getClassName()).append(",")
                .append("ShortClassName").append(componentName.getShortClassName()).append(",")
                .append("flattenToString:").append(componentName.flattenToString()).append(",")
                .append("flattenToShortString:").append(componentName.flattenToShortString());

        sb.append("}");
        return sb.toString();
    }

    /**
     * If put throws JSONException, the trace is printed and the fields added so far are still
     * returned, so the JSON can be partial.
     */
    public static String sensor2String(Sensor sensor) {
        if (sensor == null) {
            return "{}";
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The three float readings are written as three-decimal strings, while type, version
            // and minDelay stay numeric.
            jsonObject
                    .put("name", sensor.getName())
                    .put("vendor", sensor.getVendor())
                    .put("type", sensor.getType())
                    .put("version", sensor.getVersion())
                    .put("maximumRange", float2String(sensor.getMaximumRange()))
                    .put("resolution", float2String(sensor.getResolution()))
                    .put("power", float2String(sensor.getPower()))
                    .put("minDelay", sensor.getMinDelay());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * There is no null check, so the event and its values array must be non-null.
     */
    public static String sensorEvent2String(SensorEvent sensorEvent) {

        JSONObject jsonObject = new JSONObject();
        JSONArray values = new JSONArray();

        try {
            // Each reading becomes a three-decimal string in the order of the values array. A
            // three-axis event therefore yields a three-element array.
            for (float value : sensorEvent.values) {
                values.put(float2String(value));
            }

            jsonObject.put("values", values)
                    .put("accuracy", sensorEvent.accuracy)
                    .put("timestamp", sensorEvent.timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
