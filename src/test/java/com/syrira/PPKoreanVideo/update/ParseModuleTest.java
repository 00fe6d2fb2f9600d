/*
 * Tests how the app picks its video-parsing script at startup. Each test first runs
 * GetParseUpdateJob itself to learn the server's answer (hash, url, time). It may then plant a
 * previous run's script and hash with cache(), starts the app, and polls parserReady() until the
 * parse module answers code 0. It then compares the "parseData" preferences and
 * cacheDir/script.spp with either the bundled asset or the server's script. played() opens the
 * player for a videoType 2 episode and returns the URLs the KSYTextureView stub received. Every
 * test shares the application's cache dir and preferences. The failed-check test removes the
 * server's "parser" entry and restores it in finally.
 */
package com.syrira.PPKoreanVideo.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ksyun.media.player.KSYTextureView;
import com.syrira.PPKoreanVideo.JobTestSupport;
import com.syrira.PPKoreanVideo.MainActivity;
import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.R;
import com.syrira.PPKoreanVideo.activity.TextureVideoActivity;
import com.syrira.PPKoreanVideo.event.GetParseUpdateEvent;
import com.syrira.PPKoreanVideo.net.GetParseUpdateJob;
import com.syrira.PPKoreanVideo.util.ParseUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import videoserver.VideoServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParseModuleTest extends JobTestSupport {

    @Test
    public void firstRunStoresTheAnswerStartsFromTheBundledScriptAndThePlayerPlaysWhatItParses() throws Exception {
        // Running the job directly gives the server's answer as reference values before the app
        // makes the same request.
        GetParseUpdateEvent server = run(new GetParseUpdateJob(), GetParseUpdateEvent.class);
        MainActivity main = startApp();
        assertTrue(parserReady());
        assertStored(server);
        // With no hash stored beforehand, the cache file ends up with the bundled asset's bytes
        // even though the server's answer was saved.
        assertArrayEquals(bundledScript(), cachedScript());

        // The player gets two segment URLs, v201_1 and v201_2, not the single v201_hd path it was
        // opened with.
        assertEquals(Arrays.asList(VideoServer.base() + "/media/v201_1.mp4", VideoServer.base() + "/media/v201_2.mp4"), played(main));
    }

    //videoType 2 的一集：解析模块给出分段地址，返回播放器拿到的地址
    private static Object played(MainActivity main) throws Exception {
        // videoid goes in as an int and count as the string "1"; the player is opened with exactly
        // these extras.
        Intent intent = new Intent(main, TextureVideoActivity.class).putExtra("path", VideoServer.base() + "/media/v201_hd.mp4")
                .putExtra("videoid", 2).putExtra("videoname", "月光下的约定").putExtra("count", "1");
        ActivityController<TextureVideoActivity> controller = Robolectric.buildActivity(TextureVideoActivity.class, intent).setup();
        TextureVideoActivity player = controller.get();
        settle();
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        // Confirms the latest alert dialog with its positive button; playback is only awaited
        // after that.
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        KSYTextureView view = (KSYTextureView) player.findViewById(R.id.texture_view);
        // Runs the main looper and sleeps 10 ms per round, up to 300 rounds (about 3 s), until the
        // view reports it is playing.
        for (int i = 0; i < 300 && !view.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(view.isPlaying());
        // Reads the stub view's private list of sources by reflection. A single setDataSource path
        // becomes a one-element list; a URL list is copied. Renaming that field breaks this test.
        Object sources = ReflectionHelpers.getField(view, "sources");
        controller.pause().stop().destroy();//停掉播放页每5秒的观看记录，免得影响后面的测试
        return sources;
    }

    @Test
    public void sameHashStartsFromTheCachedScript() throws Exception {
        GetParseUpdateEvent server = run(new GetParseUpdateJob(), GetParseUpdateEvent.class);
        // Plants the bundled script under the server's current hash, so the app finds its copy up
        // to date. The assertion below shows the cached file was left as it was.
        cache(server.hash);
        startApp();
        assertTrue(parserReady());
        assertArrayEquals(bundledScript(), cachedScript());
    }

    @Test
    public void newHashDownloadsTheServersScript() throws Exception {
        GetParseUpdateEvent server = run(new GetParseUpdateJob(), GetParseUpdateEvent.class);
        // A hash of "0" never matches the server's, so the app must fetch the server's script and
        // overwrite the planted file.
        cache("0");
        MainActivity main = startApp();
        assertTrue(parserReady());
        assertStored(server);
        // The served script is the "parser" JSON object serialized with toString and encoded as
        // UTF-8, and the cached file must match those bytes exactly.
        assertArrayEquals(VideoServer.data().getJSONObject("parser").toString().getBytes("UTF-8"), cachedScript());
        //服务器的脚本只有最低一档（SPEED）的 MP4，没有 FLV：播的是这一路
        assertEquals(Arrays.asList(VideoServer.base() + "/media/v201_1.mp4", VideoServer.base() + "/media/v201_2.mp4"), played(main));
    }

    @Test
    public void failedCheckStartsFromTheCachedScript() throws Exception {
        // Without "parser" in the data the server's check fails. remove returns the old value for
        // the finally block to put back.
        Object parser = VideoServer.data().remove("parser");
        try {
            cache("0");
            startApp();
            // Only readiness is checked: parsing must still work from the planted cache file when
            // the check fails.
            assertTrue(parserReady());
        } finally {
            VideoServer.data().put("parser", parser);
        }
    }

    //上次运行留下的解析文件（随包脚本）和 hash
    private static void cache(String hash) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Same path that cachedScript reads: script.spp directly under the application's cache
        // dir.
        Files.write(new File(app.getCacheDir(), "script.spp").toPath(), bundledScript());
        // commit() writes synchronously, so the hash is stored before startApp reads it.
        app.getSharedPreferences("parseData", Context.MODE_PRIVATE).edit().putString("hash", hash).commit();
    }

    private static void assertStored(GetParseUpdateEvent server) {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("parseData", Context.MODE_PRIVATE);
        // The defaults "" and 0 stand for a missing key, so a key that was never written fails the
        // check unless the server's value equals the default.
        assertEquals(server.hash, sp.getString("hash", ""));
        assertEquals(server.url, sp.getString("url", ""));
        assertEquals(server.time, sp.getInt("time", 0));
    }

    private static byte[] bundledScript() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("script.spp")) {
            // Reads the whole asset through ParseUtil.readInputStream; try-with-resources closes
            // the stream even if reading throws.
            return ParseUtil.readInputStream(in);
        }
    }

    private static byte[] cachedScript() throws Exception {
        return Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getCacheDir(), "script.spp").toPath());
    }

    private static boolean parserReady() throws Exception {
        for (int i = 0; i < 200; i++) {
            // Asks the parser for {"url": "<base>/play/v201.html"}. A code of 0 means the page was
            // parsed. An answer that is not JSON throws JSONException and fails the test at once.
            String answer = MyApplication.getInstance().getParseModule().parse("{\"url\":\"" + VideoServer.base() + "/play/v201.html\"}");
            if (new JSONObject(answer).getInt("code") == 0) return true;
            // 200 tries at 10 ms give the app about 2 s to load a script; after that the method
            // returns false.
            Thread.sleep(10);
        }
        return false;
    }
}
