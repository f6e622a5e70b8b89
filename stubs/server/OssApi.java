package server;

import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Server replacement for Aliyun OSS and the app's STS token server. {@code oss/token} (R.string.ossupload_token_url)
 * hands out a temporary credential in the STS answer's form; {@code oss/object?bucket=&key=} stores a PUT object in
 * memory when the request carries a credential given out here (answer: its ETag), and serves it back by GET. The OSS
 * stand-in's endpoint is {@code <host>oss}.
 */
public final class OssApi {

    /** Security token → access key id of the credentials given out. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** "bucket/key" → object bytes. */
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();

    private OssApi() {
    }

    public static void register(Server s) {
        s.route("oss/token", OssApi::token);
        s.route("oss/object", OssApi::object);
    }

    private static Object token(Server.Request request) {
        String accessKeyId = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        String securityToken = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(securityToken, accessKeyId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("StatusCode", 200);
        answer.put("AccessKeyId", accessKeyId);
        answer.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        answer.put("SecurityToken", securityToken);
        answer.put("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
        return Server.Reply.json(answer);
    }

    private static Object object(Server.Request request) throws Exception {
        String bucket = request.param("bucket", "");
        String key = request.param("key", "");
        if (bucket.isEmpty() || key.isEmpty()) {
            return new Server.Reply(400, "text/plain; charset=utf-8", "bucket and key are needed".getBytes("UTF-8"));
        }
        if ("GET".equals(request.method)) {
            byte[] data = OBJECTS.get(bucket + "/" + key);
            return data == null
                    ? new Server.Reply(404, "text/plain; charset=utf-8", ("NoSuchKey " + key).getBytes("UTF-8"))
                    : Server.Reply.bytes(contentType(key), data);
        }
        String token = request.headers.getOrDefault("x-oss-security-token", "");
        String accessKeyId = TOKENS.get(token);
        if (accessKeyId == null || !request.headers.getOrDefault("authorization", "").equals("OSS " + accessKeyId)) {
            return new Server.Reply(403, "text/plain; charset=utf-8", "InvalidAccessKeyId".getBytes("UTF-8"));
        }
        OBJECTS.put(bucket + "/" + key, request.body);
        StringBuilder etag = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(request.body)) {
            etag.append(String.format("%02X", b));
        }
        return Server.Reply.text("\"" + etag + "\"");
    }

    /** The URL of an object stored under the key (in whichever bucket), or null. */
    public static String urlOf(String key) {
        for (String stored : OBJECTS.keySet()) {
            if (stored.endsWith("/" + key)) {
                return Server.get().baseUrl() + "oss/object?bucket=" + stored.substring(0, stored.length() - key.length() - 1) + "&key=" + key;
            }
        }
        return null;
    }

    private static String contentType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) {
            return "image/png";
        }
        if (k.endsWith(".gif")) {
            return "image/gif";
        }
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }
}
