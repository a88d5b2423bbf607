/*
 * Stand-in for the game's own server, which the engine talks to through
 * EnterGameSurfaceView.sendHttpRequest: under /game/ it keeps what is posted to a path and
 * answers a later GET of that path with it (404 for a path never posted to).
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Map<String, String> saved = new ConcurrentHashMap<String, String>();
        server.store.put("game.saved", saved);
        server.handle("/game/", request -> {
            if ("POST".equals(request.method)) {
                saved.put(request.path, request.body);
                return StandInServer.Reply.text(request.body);
            }
            String body = saved.get(request.path);
            return body == null ? new StandInServer.Reply(404, "text/plain", "no data") : StandInServer.Reply.text(body);
        });
    }
}
