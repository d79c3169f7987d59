/*
 * Stands in for android-gif-drawable's native GIF handle. Each open method turns its source into a
 * stream or bytes, decodes a single Bitmap with BitmapFactory, and stores it in a shared static
 * map under a new number, which the library then passes back as its handle. The render, seek and
 * query methods look up the frame by that handle and treat an unknown or freed handle as an empty
 * picture, while free removes the entry.
 */
package com.mt.trader.app.run;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host side of android-gif-drawable under Robolectric: the library decodes GIFs in a native library that the JVM
 * lacks. This shadow of its native handle decodes the source with the platform's BitmapFactory (Robolectric's
 * native graphics) and shows its first frame as a still picture: one frame, no animation. Registered with
 * {@link ShadowGifLibraryLoader} in robolectric.properties (instrumentedPackages=pl.droidsonroids.gif).
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    /**
     * Static and shared by all drawables; an entry stays until free is called with its handle.
     */
    private static final Map<Long, Bitmap> FRAMES = new ConcurrentHashMap<>();
    /**
     * Starts at 1, so no handle is ever 0.
     */
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static long open(InputStream in) throws IOException {
        // A null stream and an undecodable source both end in the library's open error instead of
        // a handle.
        Bitmap frame = in == null ? null : BitmapFactory.decodeStream(in);
        if (frame == null) {
            throw gifError("not a picture");
        }
        // getAndIncrement hands out 1, 2, 3 and so on, so two opens never share a handle.
        long ptr = NEXT.getAndIncrement();
        FRAMES.put(ptr, frame);
        return ptr;
    }

    /** GifIOException's constructor is the library's own (package-private). */
    private static IOException gifError(String message) {
        try {
            // The class and its two-argument constructor are reached by reflection; if that fails,
            // a plain IOException carrying the same message and the reflective cause is returned
            // instead.
            Class<?> type = Class.forName("pl.droidsonroids.gif.GifIOException");
            Constructor<?> constructor = type.getDeclaredConstructor(int.class, String.class);
            constructor.setAccessible(true);
            return (IOException) constructor.newInstance(101, message); // GifError.OPEN_FAILED
        } catch (ReflectiveOperationException e) {
            return new IOException(message, e);
        }
    }

    private static Bitmap frame(long ptr) {
        return FRAMES.get(ptr);
    }

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        // Moves the channel to the offset so that decoding starts where the GIF begins inside the
        // file, for example at byte 4096 of a larger packed file.
        in.getChannel().position(offset);
        return open(in);
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(new java.io.ByteArrayInputStream(bytes));
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws IOException {
        // duplicate() shares the content but has its own position, so copying the remaining bytes
        // leaves the caller's buffer position unchanged.
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return openByteArray(bytes);
    }

    @Implementation
    protected static long openStream(InputStream stream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        // Reads until read returns 0 or -1, keeping the whole source in memory before decoding.
        for (int n; (n = stream.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        return openByteArray(out.toByteArray());
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        // try-with-resources closes the file whether or not decoding succeeds.
        try (InputStream in = new FileInputStream(new File(path))) {
            return open(in);
        }
    }

    /** Draws the still frame into the drawable's buffer; a negative result tells the drawable no frame follows. */
    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Bitmap frame = frame(ptr);
        if (frame != null && bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            // Clears the target to transparent first, so nothing of an earlier picture shows
            // around a smaller frame.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawBitmap(frame, 0, 0, null);
        }
        // Returned whether or not anything was drawn.
        return -1;
    }

    @Implementation
    protected static void seekToTime(long ptr, int position, Bitmap bitmap) {
        // Every time position draws the same single frame.
        renderFrame(ptr, bitmap);
    }

    @Implementation
    protected static void seekToFrame(long ptr, int index, Bitmap bitmap) {
        // Every frame index draws the same single frame.
        renderFrame(ptr, bitmap);
    }

    @Implementation
    protected static int getWidth(long ptr) {
        Bitmap frame = frame(ptr);
        // Gives 0 for an unknown or freed handle.
        return frame == null ? 0 : frame.getWidth();
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Bitmap frame = frame(ptr);
        return frame == null ? 0 : frame.getHeight();
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        // A decoded picture counts as one frame, because only one frame is kept.
        return frame(ptr) == null ? 0 : 1;
    }

    @Implementation
    protected static boolean isOpaque(long ptr) {
        Bitmap frame = frame(ptr);
        // Opaque only when the bitmap has no alpha; an unknown handle counts as not opaque.
        return frame != null && !frame.hasAlpha();
    }

    @Implementation
    protected static boolean reset(long ptr) {
        // Succeeds only while the handle is still open.
        return frame(ptr) != null;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        // Always true, so with its single frame the animation is over as soon as it starts.
        return true;
    }

    @Implementation
    protected static long getAllocationByteCount(long ptr) {
        Bitmap frame = frame(ptr);
        // The decoded bitmap's byte count stands for the handle's allocation.
        return frame == null ? 0 : frame.getByteCount();
    }

    @Implementation
    protected static void free(long ptr) {
        // After removal, later calls on this handle report an empty picture.
        FRAMES.remove(ptr);
    }
}
