// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of locate us, the session timeout re-login and the app update.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * rest/service/locateUs (103): the agents and branches of the seed's "locateUs" list in the
 * country, city and quarter (and location type, when given) the request asks for.
 * The session timeout's re-login is WalletServer's rest/relogin (136).
 * App update: every protocol path first compares the request's versionNumber with the seed's
 * "appRelease" minimumVersion; an older app gets appUpdateURL (the app's RequestHandler then calls
 * notifyUpdate) pointing at an APK-like file this stand-in makes (a zip of bytes, not a real app)
 * and serves by GET under apk/.
 */
final class SessionRoutes {
    private SessionRoutes() {
    }

    /** The servers whose HTTP server already serves the update file. */
    private static final java.util.Set<WalletServer> SERVED =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** One agent or branch of the seed. */
    static final class Location {
        Integer locationTypeId;
        String locationTypeName;
        String name;
        String mobile;
        String address;
        Integer countryId;
        Integer cityId;
        Long quarterId;
    }

    /** The seed's "appRelease": the version the server offers and the lowest it still serves. */
    static final class Release {
        String latestVersion;
        String minimumVersion;
        String apkName;
    }

    /** The part of seed.json this file reads. */
    static final class Seed {
        List<Location> locateUs = new ArrayList<>();
        Release appRelease;
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        Seed seed = WalletServer.seed(Seed.class);
        Store store = server.store();
        routes.put("rest/service/locateUs", call -> locateUs(store, seed.locateUs, call)); // 103

        Release release = seed.appRelease;
        if (release == null) return;
        byte[] apk = apkFile(release);
        String apkPath = "apk/" + release.apkName;
        // Every protocol path (those of the other files included: this file registers last).
        for (Map.Entry<String, WalletServer.Handler> route : routes.entrySet()) {
            WalletServer.Handler handler = route.getValue();
            route.setValue(call -> {
                String version = call.str("versionNumber");
                if (version != null && compareVersions(version, release.minimumVersion) < 0) {
                    serveApk(server, store, apkPath, apk);
                    JsonObject r = new JsonObject();
                    r.addProperty("appUpdateURL", server.baseUrl() + apkPath);
                    r.addProperty("messageDescription", "Version " + release.latestVersion
                            + " of the app is out and version " + version + " is no longer served. Please update the app.");
                    return r;
                }
                return handler.handle(call);
            });
        }
    }

    /** Serves the update file by GET at apkPath (added at the first update answer: the HTTP server starts after register). */
    private static void serveApk(WalletServer server, Store store, String apkPath, byte[] apk) {
        synchronized (SERVED) {
            if (!SERVED.add(server)) return;
        }
        server.http.createContext(WalletServer.CONTEXT + apkPath, exchange -> {
            Store.RequestRecord record = new Store.RequestRecord();
            record.method = exchange.getRequestMethod();
            record.path = apkPath;
            record.headers = new LinkedHashMap<>();
            record.body = "";
            record.checksum = "absent";
            record.httpStatus = 200;
            record.response = apk.length + " bytes";
            store.addRequest(record);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(apk);
            }
        });
    }

    /** 103: the seeded locations matching the request; an empty list carries a message instead. */
    private static JsonObject locateUs(Store store, List<Location> locations, WalletServer.Call call)
            throws WalletServer.Fail {
        Store.Application app = store.application(call.applicationId());
        if (app == null || app.status != Store.APP_ACTIVATED) {
            throw new WalletServer.Fail("This device is not activated. Please log in again", "1203");
        }
        Integer countryId = call.integer("countryId");
        Integer cityId = call.integer("cityId");
        Integer quarterId = call.integer("quaterId"); // the app's LocateUs spells it so; 0 when none is chosen
        Integer typeId = call.integer("locationTypeId");
        JsonArray found = new JsonArray();
        for (Location l : locations) {
            if (countryId != null && !countryId.equals(l.countryId)) continue;
            if (cityId != null && !cityId.equals(l.cityId)) continue;
            if (quarterId != null && quarterId != 0 && quarterId.longValue() != l.quarterId) continue;
            if (typeId != null && !typeId.equals(l.locationTypeId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", l.locationTypeName + ": " + l.name);
            o.addProperty("mobile", l.mobile);
            o.addProperty("address", l.address);
            found.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 103);
        r.add("addressList", found);
        if (countryId != null) r.addProperty("countryId", countryId);
        if (cityId != null) r.addProperty("cityId", cityId);
        if (quarterId != null) r.addProperty("quaterId", quarterId);
        r.addProperty("messageDescription", found.size() == 0
                ? "No agent or branch was found in this area" : found.size() + " agents and branches found");
        return r;
    }

    /** -1, 0 or 1 as a is older than, the same as or newer than b ("v1.2.10" style, numeric parts). */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceFirst("^[vV]", "").split("\\.");
        String[] y = b.replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*$", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * The update file: a zip (as an APK is) holding a text manifest naming the release and a block of
     * every byte value, so a download that passes the bytes through text would change it.
     */
    private static byte[] apkFile(Release release) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
                zip.write(("<!-- wallet stand-in update " + release.latestVersion + ", not an installable app -->\n")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                zip.putNextEntry(new ZipEntry("classes.dex"));
                byte[] block = new byte[4096];
                for (int i = 0; i < block.length; i++) block[i] = (byte) (i * 7 + i / 256);
                zip.write(block);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
