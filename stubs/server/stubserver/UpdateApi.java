package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the game's package download: /game/package.apk?appId=&versionCode= answers a
 * small zip made here, the same bytes for the same app and version.
 */
public class UpdateApi implements StubServer.Endpoint {

    UpdateApi(StubServer server) {
        server.on("/game/package.apk", this);
    }

    @Override
    public Object handle(StubServer.Call call) throws IOException {
        return packageOf(call.param("appId"), call.param("versionCode"));
    }

    public static byte[] packageOf(String appId, String versionCode) throws IOException {
        byte[] content = new byte[256 * 1024];
        new Random((appId + "/" + versionCode).hashCode()).nextBytes(content);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipEntry entry = new ZipEntry("assets/" + appId + "-" + versionCode + ".bin");
        entry.setTime(1700000000000L);
        zip.putNextEntry(entry);
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }
}
