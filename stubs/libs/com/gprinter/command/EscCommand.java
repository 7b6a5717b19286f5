// Stand-in for the Gprinter SDK's EscCommand, written from PrinterUtils.buildReceipt: each add* call
// appends the ESC/POS bytes of one command; text is GB18030; getCommand() returns them all.
package com.gprinter.command;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.charset.Charset;
import java.util.Vector;

public class EscCommand {

    public enum JUSTIFICATION { LEFT, CENTER, RIGHT }

    public enum FONT { FONTA, FONTB }

    public enum ENABLE { OFF, ON }

    private final Vector<Byte> command = new Vector<>();

    private void add(int... bytes) {
        for (int b : bytes) command.add((byte) b);
    }

    /** ESC @ */
    public void addInitializePrinter() {
        add(0x1B, 0x40);
    }

    /** ESC B n t: beep n times (1-9), t x 50 ms each (1-9). */
    public void addSound(byte n, byte t) {
        add(0x1B, 0x42, Math.max(1, Math.min(9, n)), Math.max(1, Math.min(9, t)));
    }

    /** ESC a n */
    public void addSelectJustification(JUSTIFICATION just) {
        add(0x1B, 0x61, just.ordinal());
    }

    /** GS v 0 m: the bitmap scaled to width dots, a dot printed where the pixel is dark. */
    public void addRastBitImage(Bitmap bitmap, int width, int mode) {
        if (bitmap == null) return;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        int rowBytes = (width + 7) / 8;
        add(0x1D, 0x76, 0x30, mode, rowBytes & 0xFF, rowBytes >> 8, height & 0xFF, height >> 8);
        for (int y = 0; y < height; y++) {
            for (int xb = 0; xb < rowBytes; xb++) {
                int bits = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = xb * 8 + bit;
                    if (x < width && isDark(pixels[y * width + x])) bits |= 0x80 >> bit;
                }
                add(bits);
            }
        }
    }

    // Transparent pixels count as paper (white).
    private static boolean isDark(int color) {
        if (Color.alpha(color) < 128) return false;
        int luminance = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return luminance < 128;
    }

    /** LF */
    public void addPrintAndLineFeed() {
        add(0x0A);
    }

    /** ESC d n */
    public void addPrintAndFeedLines(byte n) {
        add(0x1B, 0x64, n);
    }

    public void addText(String text) {
        for (byte b : text.getBytes(Charset.forName("GB18030"))) command.add(b);
    }

    /** ESC ! n */
    public void addSelectPrintModes(FONT font, ENABLE emphasized, ENABLE doubleHeight, ENABLE doubleWidth,
                                    ENABLE underline) {
        int n = (font == FONT.FONTB ? 0x01 : 0) | (emphasized == ENABLE.ON ? 0x08 : 0)
                | (doubleHeight == ENABLE.ON ? 0x10 : 0) | (doubleWidth == ENABLE.ON ? 0x20 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1B, 0x21, n);
    }

    /** FS ! n (Chinese characters) */
    public void addSetKanjiFontMode(ENABLE doubleWidth, ENABLE doubleHeight, ENABLE underline) {
        int n = (doubleWidth == ENABLE.ON ? 0x04 : 0) | (doubleHeight == ENABLE.ON ? 0x08 : 0)
                | (underline == ENABLE.ON ? 0x80 : 0);
        add(0x1C, 0x21, n);
    }

    /** GS P x y */
    public void addSetHorAndVerMotionUnits(byte x, byte y) {
        add(0x1D, 0x50, x, y);
    }

    /** ESC $ nL nH */
    public void addSetAbsolutePrintPosition(short n) {
        add(0x1B, 0x24, n & 0xFF, (n >> 8) & 0xFF);
    }

    /** DLE EOT 1 */
    public void addQueryPrinterStatus() {
        add(0x10, 0x04, 0x01);
    }

    public Vector<Byte> getCommand() {
        return command;
    }
}
