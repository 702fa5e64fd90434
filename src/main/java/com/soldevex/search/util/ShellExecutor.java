package com.soldevex.search.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;

/**
 * Runs a shell command, as root through su when asked.
 */
public class ShellExecutor {

    /**
     * Returns the command's output when wantResult is set, else null without waiting for it.
     * Returns null as well when the shell cannot be started.
     */
    public static String runCommand(String cmd, boolean asRoot, boolean wantResult) {
        try {
            Process process = Runtime.getRuntime().exec(asRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(cmd + "\n");
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            if (!wantResult) return null;
            StringBuilder result = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
