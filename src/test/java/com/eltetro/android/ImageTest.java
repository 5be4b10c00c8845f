/*
 * Robolectric tests for the image and download managers. An avatar is expected to load, be drawn
 * round, and be kept on disk under the hash of its URL and in memory. Two views asking for one URL
 * must share a single download, and a failed download is expected to be tried again later. A local
 * HTTP server counts requests so the tests can tell how many downloads really reached the server.
 * A final check confirms that two failed downloads still leave later requests to the same host
 * answered.
 */
package com.eltetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eltetro.android.activity.TopicDetailActivity;
import com.eltetro.android.interfaces.IDownloadListener;
import com.eltetro.android.manager.ImageManager;
import com.eltetro.android.util.Scheme;
import com.eltetro.android.util.Secret;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Images: downloaded once, kept on disk and in memory, shown in their views. */
public class ImageTest extends AppTestCase {

    @Test
    public void avatarsDownloadFromTheServerShowRoundAndAreCached() {
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("id", 1));
        ImageView avatar = (ImageView) detail.findViewById(R.id.img_user);
        waitUntil(() -> hasBitmap(avatar));
        Bitmap bitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A round avatar leaves its corner pixel transparent, alpha 0, and its centre opaque,
        // alpha 255.
        assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
        assertEquals(255, Color.alpha(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)));

        String url = "http://portal.example/images/avatar1.png";
        assertEquals("https", Scheme.ofUri("https://portal.example/images/avatar1.png"));
        // The disk copy is named by the MD5 of the full URL, inside image under the files
        // directory.
        assertTrue(new File(detail.getFilesDir(), "image/" + Secret.md5(url)).exists());
        ImageView another = new ImageView(detail);
        // setImage is checked with no wait, so a bitmap present at once can only have come from
        // memory.
        ElteTroApplication.getImageManager().setImage(another, url);
        assertTrue("not from the memory cache", hasBitmap(another));
    }

    @Test
    public void waitingViewsShareOneDownloadAndAFailedOneIsTriedAgain() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/images/cover1.png"));
        AtomicInteger coverHits = new AtomicInteger();
        AtomicInteger lateHits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back from the server address
        // below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean late = exchange.getRequestURI().getPath().equals("/late.png");
            // The late image is missing at its first request only.
            boolean missing = late && lateHits.incrementAndGet() == 1;
            if (!late) {
                coverHits.incrementAndGet();
            }
            // A length of -1 sends the 404 with no body, while the 200 declares the PNG's exact
            // byte length.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                if (!missing) {
                    body.write(png);
                }
            }
        });
        server.start();
        try {
            String base = "http://localhost:" + server.getAddress().getPort();
            ImageManager images = ElteTroApplication.getImageManager();
            ImageView first = new ImageView(ElteTroApplication.getInstance());
            ImageView second = new ImageView(ElteTroApplication.getInstance());
            // Both views ask for the same URL before either download finishes; a single hit on the
            // server shows they shared one download.
            images.setImage(first, base + "/cover.png");
            images.setImage(second, base + "/cover.png");
            waitUntil(() -> hasBitmap(first) && hasBitmap(second));
            assertEquals(1, coverHits.get());

            ImageView third = new ImageView(ElteTroApplication.getInstance());
            images.setImage(third, base + "/late.png");
            // Once lateHits reaches 1, the first request has been answered with 404, and the view
            // is left without a bitmap.
            waitUntil(() -> lateHits.get() == 1);
            assertFalse(hasBitmap(third));
            // Requests made while the failed download is still running wait for it; once its error
            // has reached them, the next request downloads again.
            waitUntil(() -> {
                images.setImage(third, base + "/late.png");
                return lateHits.get() == 2;
            });
            waitUntil(() -> hasBitmap(third));
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }

        // Two images missing on the server leave no connection of its host taken: the next
        // request to it is answered.
        int[] failed = {0};
        // These files are given to the download manager directly, named plainly instead of by
        // hash.
        for (String name : new String[] {"missing1.png", "missing2.png"}) {
            String path = new File(ElteTroApplication.getInstance().getFilesDir(), "image/" + name).getPath();
            ElteTroApplication.getDownloadManager().download("http://portal.example/images/" + name, path, new IDownloadListener() {
                @Override
                public void onProgress(String url, long current, long total) {
                }

                @Override
                public void onComplete(String url, String file) {
                }

                @Override
                public void onError(String url) {
                    failed[0]++;
                }
            });
        }
        waitUntil(() -> failed[0] == 2);
        // null stands for no answer yet, so the wait ends on success or failure and the assertion
        // then tells which one came.
        Boolean[] home = {null};
        ElteTroApplication.getCommonManager().getHome((success, tips) -> home[0] = success);
        waitUntil(() -> home[0] != null);
        assertTrue("the home tips did not come", home[0]);
    }

    /**
     * instanceof is false for a null drawable and for any drawable that is not a BitmapDrawable,
     * so only a decoded bitmap counts as shown.
     */
    private static boolean hasBitmap(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap() != null;
    }
}
