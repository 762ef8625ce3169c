package com.lemon.play.doudizhu;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import lib.app.config.UpdateConfig;
import lib.app.update.AppUpdater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private static final Uri TABLE = Uri.parse("content://tqjddoudizhu/tqjddoudizhu");

    private static int rows(ContentResolver resolver, String path) {
        try (Cursor c = resolver.query(TABLE, null, "path=?", new String[] {path}, null)) {
            return c.getCount();
        }
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Test
    public void theProviderServesItsTableAndIgnoresOtherAddresses() {
        ContentResolver resolver = TestApp.app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("path", "/a.apk");
        values.put("threadid", 7);
        values.put("downloadlength", 10);
        assertTrue(ContentUris.parseId(resolver.insert(TABLE, values)) > 0);
        String[] args = {"/a.apk"};
        try (Cursor c = resolver.query(TABLE, null, "path=?", args, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(10, c.getInt(c.getColumnIndexOrThrow("downloadlength")));
        }
        values.put("downloadlength", 20);
        assertEquals(1, resolver.update(TABLE, values, "path=?", args));
        assertEquals(0, resolver.update(TABLE, values, "path=?", new String[] {"/b.apk"}));

        Uri other = Uri.parse("content://tqjddoudizhu/other");
        assertNull(resolver.insert(other, values));
        assertEquals(0, resolver.update(other, values, null, null));
        assertEquals(0, resolver.delete(other, null, null));
        assertNull(resolver.query(other, null, null, null, null));

        assertEquals(1, resolver.delete(TABLE, "path=?", args));
        assertEquals(0, rows(resolver, "/a.apk"));
    }

    @Test
    public void theUpdaterFindsANewerVersionDownloadsItWithItsRecordAndInstallsIt() throws Exception {
        SplashActivity activity = TestApp.launch();
        ContentResolver resolver = activity.getContentResolver();
        byte[] apk = new byte[150000];
        Arrays.fill(apk, (byte) 7);
        boolean[] recorded = {false};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update/up.xml", exchange -> send(exchange,
                "<update><versionCode>2</versionCode></update>".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/update/new.apk", exchange -> {
            recorded[0] = rows(resolver, new AppUpdater(activity).getApkPath()) == 1;
            send(exchange, apk);
        });
        server.start();
        try {
            // As MainUI's update handler sets it up, but pointed at this machine.
            AppUpdater updater = new AppUpdater(activity);
            AppUpdater.apkName = "new.apk";
            AppUpdater.packageName = MainUI.packageName;
            AppUpdater.xmlName = "up.xml";
            AppUpdater.updateUrl = "http://localhost:" + server.getAddress().getPort() + "/update/";
            UpdateConfig.appTag = "tqjddoudizhu";

            assertTrue(updater.checkVersion());
            assertFalse(updater.isApkDownloaded());
            assertTrue(updater.download());
            assertTrue(recorded[0]);
            assertTrue(updater.isApkDownloaded());
            assertArrayEquals(apk, Files.readAllBytes(Paths.get(updater.getApkPath())));

            updater.install(updater.getApkPath(), false);
            Intent install = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());

            // A file with an unfinished record is not taken for a whole one.
            ContentValues values = new ContentValues();
            values.put("path", updater.getApkPath());
            resolver.insert(TABLE, values);
            assertFalse(updater.isApkDownloaded());
            updater.install(updater.getApkPath(), false);
            assertNull(shadowOf(activity).getNextStartedActivity());

            AppUpdater.xmlName = "missing.xml";
            assertFalse(updater.checkVersion());
        } finally {
            server.stop(0);
        }
    }
}
