/*
 * Carries one named device reading with a generic value and an integer status, plus shared
 * defaults for unknown long, boolean and String values. It also lists names whose readings are not
 * to be served from cache. getValueTypeByDeviceInfoName maps a reading name to String or Long, so
 * callers can pick the value type for a name.
 */
package com.fenvitix.core.device_info;

public class DeviceInfo<T> {
    // 默认的未知的long数据
    public static final long DEFAULT_UNKNOWN_LONG_VALUE = -1L;
    // 默认的未知的boolean数据
    public static final boolean DEFAULT_UNKNOWN_BOOL_VALUE = false;
    // 默认的未知的String数据
    public static final String DEFAULT_UNKNOWN_STRING_VALUE = "";
    // 系统敏感devicInfo不能使用缓存
    public static final String[] DISABLE_CACHED_DEVICE_INFO_NAMES = {
            "battery_temp",
            "cpu_temp",
            "gpu_temp",
            "battery_power",
            "battery_power",
            "wifi_num",
            "wifi_rssi",
            "signal_level",
            "ram_avail",
            "rom_avail",
            "pss",
            "cpu_usage",
            "gpu_usage",
            "bytes_sent",
            "bytes_received",
    };

    public DeviceInfo(String name, T value, int status) {
        this.name = name;
        this.value = value;
        this.status = status;
    }

    /**
     * Leaves name null; only the three-argument constructor sets it.
     */
    public DeviceInfo(T value, int status) {
        this.value = value;
        this.status = status;
    }

    /**
     * Status defaults to -1 and name stays null.
     */
    public DeviceInfo(T value) {
        this.value = value;
        this.status = -1;
    }

    /**
     * Example: "cpu_temp" gives String.class and "wifi_rssi" gives Long.class; a null or unlisted
     * name gives null, so callers must handle a missing type.
     */
    public static Class getValueTypeByDeviceInfoName(String name) {
        if (name == null)
            return null;

        switch (name) {
            case "All":
            case "AllSyn":
            case "root_info":
            case "app_version":
            case "os_version":
            case "client_region":
            case "device_model":
            case "device_brand":
            case "cpu_name":
            case "gpu_name":
            case "gl_vendor":
            case "gl_renderer":
            case "gl_version":
            case "lang_type":
            case "lang_type_info":
            case "battery_temp":
            case "cpu_temp":
            case "gpu_temp":
            case "cpu_usage":
            case "gpu_usage":
            case "bundle_id":
            case "android_adid":
                return String.class;
            case "battery_power":
            case "battery_status":
            case "signal_level":
            case "cpu_freq":
            case "cpu_core":
            case "ram_total":
            case "ram_avail":
            case "rom_total":
            case "rom_avail":
            case "pss":
            case "wifi_num":
            case "wifi_rssi":
            case "bytes_sent":
            case "bytes_received":
            case "screen_width":
            case "screen_height":
                return Long.class;
        }

        return null;
    }

    /**
     * Public and mutable, so any holder can change status, value or name after construction.
     */
    public int status;
    public T value;
    public String name;
}
