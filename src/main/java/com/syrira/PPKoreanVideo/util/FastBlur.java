/*
 * Blurs a bitmap with a two-pass box filter. doBlur reads the pixels into an int array, and
 * blurLines averages each row into a second array. It then averages each column of that array back
 * into the first, and doBlur writes the result to the bitmap it returns.
 */
package com.syrira.PPKoreanVideo.util;

import android.graphics.Bitmap;

/**
 * 图片模糊：横向、纵向各做一次盒式模糊
 */
public class FastBlur {

    /**
     * @param canReuseInBitmap 为 true 且原图可写时直接改写原图，否则在副本上模糊
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            // The copy is a mutable ARGB_8888 bitmap, so setPixels works on it and the caller's
            // bitmap stays unchanged.
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        // A radius below 1 returns the bitmap unblurred, though it may already be a copy.
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        blurLines(pix, tmp, w, h, radius, 1, w);//逐行
        // Swapping len with lines and step with stride walks columns: w lines of h pixels each,
        // spaced w apart.
        blurLines(tmp, pix, h, w, radius, w, 1);//逐列
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * 对 lines 条长 len 的线做滑动窗口平均；step 为线内相邻像素的间隔，stride 为相邻线起点的间隔，边缘像素重复使用
     */
    private static void blurLines(int[] in, int[] out, int len, int lines, int r, int step, int stride) {
        // Each output is the per-channel window sum divided by 2r+1, truncated, and indexes past
        // either end clamp to the edge pixel. With r=1 on 10, 20, 30 the window sums are 40, 60
        // and 80, giving 13, 20 and 26.
        int div = 2 * r + 1;
        for (int l = 0; l < lines; l++) {
            int base = l * stride;
            int sa = 0, sr = 0, sg = 0, sb = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.min(Math.max(i, 0), len - 1) * step];
                sa += p >>> 24;
                sr += (p >> 16) & 0xff;
                sg += (p >> 8) & 0xff;
                sb += p & 0xff;
            }
            // After pixel i is written, the sum drops the pixel at i-r and adds the one at i+r+1,
            // so each line costs O(len) whatever the radius.
            for (int i = 0; i < len; i++) {
                out[base + i * step] = ((sa / div) << 24) | ((sr / div) << 16) | ((sg / div) << 8) | (sb / div);
                int add = in[base + Math.min(i + r + 1, len - 1) * step];
                int rem = in[base + Math.max(i - r, 0) * step];
                sa += (add >>> 24) - (rem >>> 24);
                sr += ((add >> 16) & 0xff) - ((rem >> 16) & 0xff);
                sg += ((add >> 8) & 0xff) - ((rem >> 8) & 0xff);
                sb += (add & 0xff) - (rem & 0xff);
            }
        }
    }
}
