/*
 * Puts a script package file into the app cache directory and initialises the application's parse
 * module with it, each time on a new worker thread. initParseModule copies the bundled asset,
 * startParseModule reuses an existing cached file or falls back to changeParseFile, and
 * changeParseFile downloads the file from the event's URL and records its hash, URL and time. All
 * three write and read the same packagePath and pass the same key. Init runs after a failed copy
 * or download as well. A non-zero init result is shown as a toast from the worker thread.
 */
package com.syrira.PPKoreanVideo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.syrira.PPKoreanVideo.MyApplication;
import com.syrira.PPKoreanVideo.event.GetParseUpdateEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ParseUtil {
    private Context context;
    private String packagePath;
    private String key;

    public ParseUtil(Context context){
        this.context=context;
        // One fixed path shared by all three methods, so each copy or download overwrites the
        // previous package.
        packagePath=context.getCacheDir()+"/script.spp";
        key="YOUR_PARSE_MODULE_KEY";
    }

    //初始化解析模块(从assets复制解析文件)
    public void initParseModule(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is=context.getResources().getAssets().open("script.spp");
                    FileOutputStream fos=new FileOutputStream(new File(packagePath));
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Copies the asset in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    is.close();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Init runs even after an IOException above, using whatever file is at packagePath
                // at that point.
                MyApplication.getInstance().getParseModule().setLogLevel(3);
                int ret = MyApplication.getInstance().getParseModule().init(packagePath, key, context.getApplicationContext());
                if (ret != 0) {
                    // A Toast needs a looper on the calling thread; Looper.loop() then blocks, so
                    // this worker thread keeps running after the toast.
                    Looper.prepare();
                    Toast.makeText(context, "初始化失败，返回值：" + ret,Toast.LENGTH_SHORT).show();
                    Looper.loop();
                }
            }
        }).start();
    }


    //初始化解析模块（文件不存在时下载）
    public void startParseModule(final GetParseUpdateEvent event){
        File file=new File(packagePath);
        // Only existence is checked; a present but outdated file is used as is.
        if(file.exists()){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().getParseModule().setLogLevel(3);
                    int ret = MyApplication.getInstance().getParseModule().init(packagePath, key, context.getApplicationContext());
                    if (ret != 0) {
                        Looper.prepare();
                        Toast.makeText(context, "初始化失败，返回值：" + ret,Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }
            }).start();
        }else{
            changeParseFile(event);
        }
    }

    //更新解析文件
    public void changeParseFile(final GetParseUpdateEvent event) {
        // event.url must not be null; an empty URL returns without downloading and without
        // initialising.
        if(!event.url.equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL downurl = new URL(event.url);
                        HttpURLConnection conn = (HttpURLConnection) downurl.openConnection();
                        // Connect timeout 5 s and read timeout 10 s; a timeout surfaces as an
                        // IOException and skips the write.
                        conn.setConnectTimeout(5*1000);
                        conn.setReadTimeout(10*1000);
                        conn.connect();
                        InputStream is=conn.getInputStream();
                        // The whole body is buffered in memory before the file is opened, so a
                        // failed read leaves the existing package file untouched.
                        byte[] getData = readInputStream(is);
                        FileOutputStream fos=new FileOutputStream(new File(packagePath));
                        fos.write(getData);
                        is.close();
                        fos.close();
                        // The hash, URL and time are recorded only after the file was written,
                        // since any exception above jumps past this block.
                        SharedPreferences sp = context.getSharedPreferences("parseData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("hash", event.hash);
                        editor.putString("url", event.url);
                        editor.putInt("time", event.time);
                        // commit writes synchronously, which blocks only this worker thread.
                        editor.commit();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    MyApplication.getInstance().getParseModule().setLogLevel(3);
                    int ret = MyApplication.getInstance().getParseModule().init(packagePath, key, context.getApplicationContext());
                    if (ret != 0) {
                        Looper.prepare();
                        Toast.makeText(context, "初始化失败，返回值：" + ret,Toast.LENGTH_SHORT).show();
                        Looper.loop();
                    }
                }
            }).start();
        }
    }

    /**
     * Reads until end of stream and returns every byte read, a zero-length array for an empty
     * stream; the caller keeps ownership of inputStream and must close it.
     */
    public static byte[] readInputStream(InputStream inputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }
}
