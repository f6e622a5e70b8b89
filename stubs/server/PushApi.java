package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Server replacement for Getui's push channel: whoever runs the app posts a message for a client ({@link #post}, from
 * the start harness's push action); the Getui stand-in in the app asks for the messages held for its client id
 * ({@code GET push/pull?cid=}, answered as {@code {"messages":[payload, ...]}}), which hands them out and forgets them.
 * A client is known from its first pull on.
 */
public final class PushApi {

    private static final Map<String, List<String>> HELD = new LinkedHashMap<>();
    private static final Set<String> CLIENTS = new LinkedHashSet<>();

    private PushApi() {
    }

    public static void register(Server s) {
        s.route("push/pull", PushApi::pull);
        s.quiet("push/pull");
    }

    private static Object pull(Server.Request request) {
        String cid = request.param("cid", "");
        List<String> messages;
        synchronized (PushApi.class) {
            if (!cid.isEmpty()) {
                CLIENTS.add(cid);
            }
            messages = HELD.remove(cid);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("messages", messages == null ? new ArrayList<String>() : messages);
        return Server.Reply.json(answer);
    }

    /** Holds a message (its JSON payload) for a client; returns how many it holds now. */
    public static synchronized int post(String cid, String payloadJson) {
        List<String> messages = HELD.computeIfAbsent(cid, k -> new ArrayList<>());
        messages.add(payloadJson);
        return messages.size();
    }

    /** The client ids that have asked for messages, oldest first. */
    public static synchronized List<String> clients() {
        return new ArrayList<>(CLIENTS);
    }
}
