package com.hg.j2me;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's screen for SurfaceViews under Robolectric (whose own surface gives no canvas and
 * never calls surfaceCreated). Use with {@code @Config(shadows = BitmapSurface.class)}; then
 * {@code BitmapSurface.of(view).create(w, h)} calls surfaceCreated and surfaceChanged on the
 * view's own callbacks, lockCanvas/lockHardwareCanvas hand out a canvas on a bitmap, and each
 * unlockCanvasAndPost makes that frame the one {@link Holder#frame()} returns.
 */
@Implements(SurfaceView.class)
public class BitmapSurface extends ShadowSurfaceView {
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /** The bitmap-backed holder of a view (the view must be shadowed by this class). */
    public static Holder of(SurfaceView view) {
        return (Holder) view.getHolder();
    }

    /** A SurfaceHolder that draws into bitmaps. */
    public static final class Holder implements SurfaceHolder {
        private final List<Callback> callbacks = new ArrayList<>();
        private Bitmap back;
        private Bitmap front;
        private int posted;

        /** The surface appears with the given size: surfaceCreated, then surfaceChanged. */
        public void create(int width, int height) {
            allocate(width, height);
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceCreated(this);
            }
            change(width, height);
        }

        /** The surface takes the view's size, as a device does after a layout (surfaceChanged). */
        public void fit(SurfaceView view) {
            if (back == null || back.getWidth() != view.getWidth() || back.getHeight() != view.getHeight()) {
                change(view.getWidth(), view.getHeight());
            }
        }

        private void change(int width, int height) {
            allocate(width, height);
            for (Callback c : new ArrayList<>(callbacks)) {
                c.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
            }
        }

        private synchronized void allocate(int width, int height) {
            back = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
            front = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        }

        /** A copy of the last posted frame (null before the first one). */
        public synchronized Bitmap frame() {
            return posted == 0 ? null : front.copy(Bitmap.Config.ARGB_8888, false);
        }

        /** How many frames were posted so far. */
        public synchronized int posted() {
            return posted;
        }

        @Override
        public void addCallback(Callback callback) {
            callbacks.add(callback);
        }

        @Override
        public void removeCallback(Callback callback) {
            callbacks.remove(callback);
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public synchronized Canvas lockCanvas() {
            return back == null ? null : new Canvas(back);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }

        @Override
        public synchronized void unlockCanvasAndPost(Canvas canvas) {
            front.eraseColor(0);
            new Canvas(front).drawBitmap(back, 0, 0, null);
            posted++;
        }

        @Override
        public synchronized Rect getSurfaceFrame() {
            return back == null ? new Rect() : new Rect(0, 0, back.getWidth(), back.getHeight());
        }

        @Override
        public Surface getSurface() {
            return null;
        }
    }
}
