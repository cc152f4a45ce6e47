/*
 * Stand-in for the live bus tracking server, which can't be had: a socket.io server (netty-socketio) on 127.0.0.1
 * with the namespace /livetracking under the path /livetracking/socket.io, as the app's TransportMapFragment
 * expects. When the app adds its user for a GPS device ("adderpuser" with [{"imei": ...}]), it sends that device's
 * positions from the school data file ("busPositions", the same file as SchoolServer's) one by one as
 * "livelocation" {latitude, longitude}, interval milliseconds apart.
 *
 * Run: java com.stubs.TrackingServer PORT [school.json]; the app's tracking url is then
 * http://127.0.0.1:PORT/livetracking (ERPModel.TRACKING_URL).
 */
package com.stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

public class TrackingServer {

    private final SocketIOServer server;
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private final int port;

    public TrackingServer(int port, File dataFile, final long interval) throws IOException {
        final JsonNode positions = new ObjectMapper().readTree(dataFile).path("busPositions");
        this.port = port != 0 ? port : freePort();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(this.port);
        config.setContext("/livetracking/socket.io");
        server = new SocketIOServer(config);
        server.addNamespace("/livetracking").addEventListener("adderpuser", List.class, (client, data, ackRequest) -> {
            Object imei = ((Map<?, ?>) data.get(0)).get("imei");
            JsonNode route = positions.path(String.valueOf(imei));
            for (int i = 0; i < route.size(); i++) {
                Map<String, Object> location = new LinkedHashMap<>();
                location.put("latitude", route.get(i).get("latitude").getDoubleValue());
                location.put("longitude", route.get(i).get("longitude").getDoubleValue());
                sender.schedule(() -> client.sendEvent("livelocation", location), interval * (i + 1), TimeUnit.MILLISECONDS);
            }
        });
        server.start();
    }

    public int getPort() {
        return port;
    }

    public void stop() {
        sender.shutdownNow();
        server.stop();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    public static void main(String[] args) throws IOException {
        TrackingServer server = new TrackingServer(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/school.json"), 5000);
        System.out.println("Tracking server listening on http://127.0.0.1:" + server.getPort() + "/livetracking");
    }
}
