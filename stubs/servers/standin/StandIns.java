// Starts the stand-in servers of stubs/ in this process, with the data of stubs/data.json.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class StandIns {
    public static AttendanceServer attendance;
    public static LocationServer location;

    public static synchronized void start() throws Exception {
        if (attendance == null) {
            String file = System.getProperty("stubs.data", "stubs/data.json");
            JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)).getAsJsonObject();
            attendance = new AttendanceServer(data);
            attendance.start();
            location = new LocationServer();
            location.start();
        }
    }
}
