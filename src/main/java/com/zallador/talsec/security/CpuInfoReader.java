package com.zallador.talsec.security;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the CPU info of /proc/cpuinfo as its fields; the map's text form is the report's.
 */
public class CpuInfoReader {
    public final Context context;

    public CpuInfoReader(Context context) {
        this.context = context;
    }

    /**
     * Each "name : value" line, the first of each name kept; empty where the file can't be read.
     */
    public Map<String, String> read() {
        Map<String, String> fields = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    fields.putIfAbsent(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        } catch (IOException e) {
            // nothing readable: no fields
        }
        return fields;
    }
}
