// Stand-in for the bus location server, which can't be had here: takes the app's frames through
// the app's own codec, keeps each machine's points per route for this run, and answers each
// message with its status. Each message and its answer is printed.
package standin;

import com.fenbefen.bus.codec.OsProtocolCodecFactory;
import com.fenbefen.bus.interactive.message.JsonMsg;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationServer extends IoHandlerAdapter {
    public static final int PORT = 22222;

    public final Map<String, List<JsonObject>> tracks = new ConcurrentHashMap<>(); // "machine route" -> points
    private NioSocketAcceptor acceptor;

    public void start() throws IOException {
        acceptor = new NioSocketAcceptor();
        acceptor.setReuseAddress(true);
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new OsProtocolCodecFactory()));
        acceptor.setHandler(this);
        acceptor.bind(new InetSocketAddress("127.0.0.1", PORT));
    }

    public void stop() {
        acceptor.unbind();
        acceptor.dispose(true);
    }

    @Override
    public void messageReceived(IoSession session, Object message) {
        JsonMsg msg = (JsonMsg) message;
        int status = 1;
        try {
            JsonObject body = JsonParser.parseString(msg.getJson()).getAsJsonObject();
            String key = body.get("machineSignature").getAsString() + " " + body.get("random").getAsString();
            List<JsonObject> points = tracks.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
            for (JsonElement point : body.getAsJsonArray("points")) {
                points.add(point.getAsJsonObject());
            }
        } catch (RuntimeException e) {
            status = -1;
        }
        JsonMsg answer = new JsonMsg();
        answer.setCmd(msg.getCmd());
        answer.setJson("{\"status\":" + status + "}");
        System.out.println("[location server] cmd " + msg.getCmd() + " " + msg.getJson() + " -> " + answer.getJson());
        session.write(answer);
    }
}
