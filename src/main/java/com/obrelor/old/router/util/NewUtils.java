package com.obrelor.old.router.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rates and data amounts as the older routers' screens show them.
 */
public class NewUtils {
    private static final Pattern NUMBER_UNIT = Pattern.compile("([0-9.]+)\\s*([A-Za-z]*)");

    private static String scaled(double value, String[] units, int step) {
        int unit = 0;
        while (value >= step && unit < units.length - 1) {
            value /= step;
            unit++;
        }
        String text = String.format(Locale.ROOT, "%.1f", value);
        if (text.endsWith(".0")) {
            text = text.substring(0, text.length() - 2);
        }
        return text + units[unit];
    }

    /**
     * A rate in bit/s as B/s, KB/s or MB/s.
     */
    public static String formatSpeed_b_To_B(int bitsPerSecond) {
        return scaled(bitsPerSecond / 8.0, new String[]{"B/s", "KB/s", "MB/s", "GB/s"}, 1024);
    }

    /**
     * A rate in B/s as bps, Kbps or Mbps.
     */
    public static String formatSpeed_B_To_b(int bytesPerSecond) {
        return scaled(bytesPerSecond * 8.0, new String[]{"bps", "Kbps", "Mbps", "Gbps"}, 1024);
    }

    /**
     * A rate in KB/s as a number of Mbit/s with two decimals ("1.25").
     */
    public static String formateSpeedKB_toMb(int kilobytesPerSecond) {
        return String.format(Locale.ROOT, "%.2f", kilobytesPerSecond * 8 / 1024.0);
    }

    /**
     * A rate in KB/s as KB/s or MB/s.
     */
    public static String formatSpeedKB_To_KB(int kilobytesPerSecond) {
        return scaled(kilobytesPerSecond, new String[]{"KB/s", "MB/s", "GB/s"}, 1024);
    }

    /**
     * Bytes as MB or GB with at most six digits ("2.5GB").
     */
    public static String convertByteMaxWith6(long bytes) {
        return scaled(bytes / 1024.0 / 1024.0, new String[]{"MB", "GB"}, 1024);
    }

    /**
     * Bytes as MB or GB with at most three digits before the point: from 1000 MB on, GB of 1024 MB.
     */
    public static String convertByteMaxWith3(long bytes) {
        double mb = bytes / 1024.0 / 1024.0;
        return mb < 1000 ? scaled(mb, new String[]{"MB"}, 1024) : scaled(mb / 1024, new String[]{"GB"}, 1024);
    }

    /**
     * An amount such as "2048MB" turned to at most three digits ("2GB").
     */
    public static String convertByteMaxWith3(String amount) {
        String[] parts = getNumber(amount);
        double mb = Double.parseDouble(parts[0]) * (parts[1].equalsIgnoreCase("GB") ? 1024 : 1);
        return convertByteMaxWith3((long) (mb * 1024 * 1024));
    }

    /**
     * The number and the unit of an amount such as "2.5GB".
     */
    public static String[] getNumber(String amount) {
        Matcher matcher = NUMBER_UNIT.matcher(amount == null ? "" : amount.trim());
        if (!matcher.find()) {
            return new String[]{"0", ""};
        }
        return new String[]{matcher.group(1), matcher.group(2)};
    }
}
