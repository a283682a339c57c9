/*
 * Launches the ads service as a separate JVM running its single source file and reads back its
 * request log; tests call start, then requests, then stop, sharing the one static process.
 */
package exito.photo.frame.forest;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

/** Runs the ads service stand-in (stubs/ads-service) on the port of ADS_BASE_URL. */
public class AdsStandIn {
    static final String BASE = System.getenv("ADS_BASE_URL");
    static Process process;

    public static void start(String dataFile) throws Exception {
        // The port is taken from ADS_BASE_URL, which must therefore name one; the service's output
        // goes to a temporary log file.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ads-service/AdsService.java",
                "" + URI.create(BASE).getPort(), dataFile).redirectErrorStream(true)
                .redirectOutput(File.createTempFile("ads-service", ".log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        // Polls until the service answers, up to 600 tries 50 ms apart (about 30 seconds); if it
        // never answers, start returns without error.
        for (int i = 0; i < 600; i++) {
            try {
                requests();
                return;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
    }

    /** The stand-in's log: a line "METHOD PATH FORM-BODY" per request. */
    public static String requests() throws IOException {
        return new Scanner(new URL(BASE + "requests").openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    public static void stop() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
