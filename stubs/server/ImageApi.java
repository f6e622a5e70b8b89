package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Server replacement: the plain placeholder images the stand-ins of outside code show, at {@code img/<name>.png}:
 * each one solid shape in a colour taken from its name (ads: a rectangle, avatars: a circle). Another part may serve
 * more names through {@link #image}.
 */
public final class ImageApi {

    /** Readable colours that tell the images apart. */
    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x90A4AE};

    private ImageApi() {
    }

    public static void register(Server s) {
        image(s, "ad_image", 640, 320, false);
        image(s, "ad_icon", 96, 96, false);
        image(s, "avatar_qq", 100, 100, true);
        image(s, "avatar_weibo", 100, 100, true);
    }

    /** Serves img/&lt;name&gt;.png: a filled rectangle, or a filled circle on a clear ground. */
    public static void image(Server s, String name, int width, int height, boolean circle) {
        byte[] png = png(width, height, COLOURS[Math.floorMod(name.hashCode(), COLOURS.length)], circle);
        s.route("img/" + name + ".png", request -> Server.Reply.bytes("image/png", png));
    }

    private static byte[] png(int width, int height, int rgb, boolean circle) {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        double cx = width / 2.0;
        double cy = height / 2.0;
        double r = Math.min(width, height) / 2.0;
        for (int y = 0; y < height; y++) {
            pixels.write(0); // no filter
            for (int x = 0; x < width; x++) {
                double dx = x + 0.5 - cx;
                double dy = y + 0.5 - cy;
                boolean inside = !circle || dx * dx + dy * dy <= r * r;
                pixels.write(rgb >> 16 & 0xFF);
                pixels.write(rgb >> 8 & 0xFF);
                pixels.write(rgb & 0xFF);
                pixels.write(inside ? 0xFF : 0);
            }
        }
        try {
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
                pixels.writeTo(out);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            // 8 bits a channel, RGBA, deflate, no filter, no interlace
            chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[]{8, 6, 0, 0, 0}).array());
            chunk(png, "IDAT", deflated.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        png.write(ByteBuffer.allocate(4).putInt(data.length).array());
        png.write(name);
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
