package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The server replacement's users: each has an id and a login token; requests name their user by user_id. */
public final class Users {

    public static final class User {
        public final String id;
        public String token;
        public String deviceId;
        public String phone = "";
        public String nickname;
        public String sex = "0";
        /** Anything a part of the server keeps for this user, under its own key. */
        public final Map<String, Object> data = new LinkedHashMap<>();

        User(String id, String deviceId) {
            this.id = id;
            this.deviceId = deviceId;
            this.token = UUID.randomUUID().toString().replace("-", "");
            this.nickname = "用户" + id;
        }
    }

    private static final Map<String, User> USERS = new LinkedHashMap<>();
    private static int sNextId = 100001;

    private Users() {
    }

    /** A new user for the device. */
    public static synchronized User create(String deviceId) {
        User user = new User(String.valueOf(sNextId++), deviceId);
        USERS.put(user.id, user);
        return user;
    }

    public static synchronized User get(String id) {
        return id == null ? null : USERS.get(id);
    }

    /** The user the request names by its user_id, or null. */
    public static User of(Server.Request request) {
        return get(request.param("user_id"));
    }

    public static synchronized List<User> all() {
        return new ArrayList<>(USERS.values());
    }
}
