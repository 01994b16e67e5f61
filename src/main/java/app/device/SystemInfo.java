/*
 * Reads hardware figures from the kernel's proc and sys files: the value of the first
 * `/proc/cpuinfo` line, total memory in MB, and the maximum CPU frequency of cpu0. Read failures
 * are printed and give null, "0" or 0 respectively.
 */
package app.device;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {
    public static String readCpuInfoField() {
        FileReader fr = null;
        BufferedReader br = null;

        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);

            String line = br.readLine();

            // The limit of 2 splits only at the first colon and its following whitespace, so a
            // value containing colons stays whole in `sections[1]`.
            String[] sections = line.split(":\\s+", 2);
            for (int i = 0; i < sections.length; i++) {
            }

            return sections[1];
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * The first meminfo line is "MemTotal: <n> kB". For example, 3882280 kB / 1024 = 3791.29, and
     * the ceiling gives "3792". A failed read returns "0".
     */
    public static String readTotalMemoryMb() {
        String val = null;
        try {
            FileReader reader = new FileReader("/proc/meminfo");
            BufferedReader bfReader = new BufferedReader(reader, 8192);
            String temp = bfReader.readLine();
            String values[] = temp.split("\\s+");
            val = values[1];
            bfReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        int valMb = 0;
        if (val != null) {
            valMb = new Float(Math.ceil(Float.valueOf(val) / 1024)).intValue();
        }

        return String.valueOf(valMb);
    }

    public static int readMaxCpuFreq() {
        FileReader fr = null;
        BufferedReader br = null;

        try {
            // The kernel reports this value in kHz, and only cpu0 is read; a missing or unparsable
            // file returns 0.
            fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            br = new BufferedReader(fr);

            String line = br.readLine().trim();

            return Integer.parseInt(line);
        } catch (FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }

        return 0;
    }
}
