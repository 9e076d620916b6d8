package com.lorraren.pcmcomlib.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the serial ports of the device: the serial drivers named in /proc/tty/drivers and the
 * /dev nodes under each driver's device root. Empty when the file cannot be read.
 */
public class SerialPortFinder {

    /** Device nodes as "name (driver)", e.g. "ttyMT0 (mtk-uart)". */
    public String[] getAllDevices() {
        List<String> devices = new ArrayList<>();
        for (String[] driver : getSerialDrivers()) {
            for (File file : getDriverFiles(driver[1])) {
                devices.add(file.getName() + " (" + driver[0] + ")");
            }
        }
        // Entries follow driver order, then /dev listing order, which File.listFiles does not fix.
        return devices.toArray(new String[0]);
    }

    /** Full paths of the device nodes, e.g. "/dev/ttyMT0". */
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        for (String[] driver : getSerialDrivers()) {
            for (File file : getDriverFiles(driver[1])) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths.toArray(new String[0]);
    }

    /**
     * Each line of /proc/tty/drivers reads "name  /dev/root  major  minors  type"; the driver name
     * may hold spaces, so the fields are taken from the end. Returns {name, root} of each serial
     * driver.
     */
    private List<String[]> getSerialDrivers() {
        List<String[]> drivers = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] w = line.trim().split("\\s+");
                // Only the last field decides the type. A line of four fields or fewer is skipped.
                if (w.length >= 5 && "serial".equals(w[w.length - 1])) {
                    // With w = [a, b, /dev/ttyS, 4, 64-111, serial], copyOf keeps the first two
                    // words, giving name "a b" and root "/dev/ttyS".
                    String name = String.join(" ", java.util.Arrays.copyOf(w, w.length - 4));
                    drivers.add(new String[]{name, w[w.length - 4]});
                }
            }
        } catch (IOException e) {
            // no /proc/tty/drivers: no ports
        }
        return drivers;
    }

    private List<File> getDriverFiles(String root) {
        List<File> files = new ArrayList<>();
        // listFiles gives null when /dev cannot be read; that yields no files for the driver.
        File[] dev = new File("/dev").listFiles();
        if (dev != null) {
            for (File file : dev) {
                // This is a prefix match, so root /dev/ttyS takes /dev/ttyS0 and /dev/ttyS12
                // alike.
                if (file.getAbsolutePath().startsWith(root)) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
