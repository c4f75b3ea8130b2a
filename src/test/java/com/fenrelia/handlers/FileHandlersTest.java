/*
 * Exercises the file handlers, codes 500 to 511, through HandlerHost.call on paths under the
 * activity's files directory. The tests create, write, read, size, delete, unzip and copy from
 * assets, and check both success and refusal of missing or empty input. Upload and download run
 * against an in-process HttpServer; these calls return at once, and their outcome is read through
 * callback.
 */
package com.fenrelia.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileHandlersTest extends HandlerHost {

    @Test
    public void filesFoldersZipAndAssetThroughTheEntry() throws Exception {
        String dir = path("a/b");
        String txt = dir + "/t.txt";
        // Creates both a and b, since neither exists yet.
        assertEquals("true", call(500, json("path", dir)));
        assertEquals("true", call(502, json("path", txt, "content", "héllo")));
        assertEquals("héllo", call(503, json("path", txt)));
        assertEquals("true", call(505, json("path", txt)));
        // Size is in bytes of the UTF-8 text: é takes two bytes, so "héllo" counts 6.
        assertEquals("6", call(511, json("path", txt)));
        assertEquals("true", call(504, json("path", txt)));
        assertEquals("false", call(505, json("path", txt)));

        File zip = new File(path("z.zip"));
        // Closing the stream writes the zip's central directory, without which 508 could not read
        // the archive. putNextEntry also closes the previous entry.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("d/x.txt"));
            out.write("x".getBytes());
            out.putNextEntry(new ZipEntry("y.txt"));
            out.write("yy".getBytes());
        }
        // Extraction recreates the entry's folder d under dir. The entry y.txt holds 2 bytes.
        assertEquals("true", call(508, json("path", zip.getPath(), "dir", dir)));
        assertEquals("x", call(503, json("path", dir + "/d/x.txt")));
        assertEquals("2", call(511, json("path", dir + "/y.txt")));

        assertEquals("true", call(509, json("asset", "fenrelia_channel.properties", "path", dir + "/c.properties")));
        assertTrue(call(503, json("path", dir + "/c.properties")).contains("channelId="));

        // Deleting a removes it along with the nested b and every file written above.
        assertEquals("true", call(501, json("path", path("a"))));
        assertFalse(new File(path("a")).exists());
        assertEquals(activity.getFilesDir().getAbsolutePath(), call(510, ""));
    }

    @Test
    public void missingPathsBadZipAndEmptyPayloadsAreRefused() throws Exception {
        // These codes need an existing path, so they answer "false" for a path that was never
        // created.
        for (int code : new int[]{501, 503, 504, 505, 511}) {
            assertEquals("code " + code, "false", call(code, json("path", path("none"))));
        }
        // These codes need a payload, so an empty string is refused.
        for (int code : new int[]{500, 502, 508, 509}) {
            assertEquals("code " + code, "false", call(code, ""));
        }
        File bad = new File(path("bad.zip"));
        try (FileOutputStream out = new FileOutputStream(bad)) {
            out.write("not a zip".getBytes());
        }
        assertEquals("false", call(508, json("path", bad.getPath(), "dir", path("out"))));
        assertEquals("false", call(509, json("asset", "none.bin", "path", path("none.bin"))));
    }

    @Test
    public void uploadAndDownloadAgainstALocalServer() throws Exception {
        final ByteArrayOutputStream uploaded = new ByteArrayOutputStream();
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", ex -> reply(ex, "payload"));
        server.createContext("/upload", ex -> {
            // The raw multipart request body is copied here so the assertions can inspect what was
            // sent.
            ex.getRequestBody().transferTo(uploaded);
            reply(ex, "stored");
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            String file = path("dl/f.bin");
            // The call returns "true" at once; the finished download is reported by callback 507
            // with result 1.
            assertEquals("true", call(507, json("url", base + "/file", "path", file)));
            assertEquals(1, new JSONObject(callback(507)).getInt("result"));
            assertEquals("payload", call(503, json("path", file)));

            assertEquals("true", call(506, json("url", base + "/upload", "path", file)));
            JSONObject result = new JSONObject(callback(506));
            assertEquals(1, result.getInt("result"));
            assertEquals("stored", result.getString("msg"));
            String body = uploaded.toString("UTF-8");
            // The part's file name comes from the last path segment, and its content sits between
            // the blank line after the part headers and the closing CRLF.
            assertTrue(body, body.contains("filename=\"f.bin\"") && body.contains("\r\n\r\npayload\r\n"));

            // no context at /missing: the server answers 404
            assertEquals("true", call(507, json("url", base + "/missing", "path", path("dl/g.bin"))));
            // An error status reports -2, and no partial file is left at the target path.
            assertEquals(-2, new JSONObject(callback(507)).getInt("result"));
            assertFalse(new File(path("dl/g.bin")).exists());

            assertEquals("false", call(506, json("url", base + "/upload", "path", path("none"))));
            // A missing source file is refused at once, yet a callback with -1 still follows.
            assertEquals(-1, new JSONObject(callback(506)).getInt("result"));
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * The exact byte length is sent before the body is written; closing the exchange then ends the
     * response so the client stops waiting.
     */
    private static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes("UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
