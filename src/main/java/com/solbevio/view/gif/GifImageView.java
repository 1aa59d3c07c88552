/*
 * setBytes decodes the data with Movie, or falls back to a still bitmap. startAnimation then
 * either shows the still once or starts a worker thread that renders the movie into a new bitmap
 * every 40 ms. Each frame goes through show, which hands it to the listener on the worker thread
 * or posts it to the UI thread. Detaching from the window interrupts the worker, which stops at
 * its next sleep.
 */
package com.solbevio.view.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF given as bytes (decoded with Android's Movie). startAnimation plays
 * it repeatCount times on a background thread; each frame goes to OnFrameAvailable, which returns
 * the bitmap to keep, or, with no listener, is shown directly. Where Movie can't decode it, the
 * still image is the one frame.
 */
public class GifImageView extends ImageView {

    public interface OnFrameAvailable {
        Bitmap onFrameAvailable(Bitmap frame);
    }

    private static final int FRAME_MS = 40;
    private Movie mMovie;
    private Bitmap mStill;
    private int mRepeatCount = 1;
    /**
     * volatile because the worker thread reads it while the UI thread may set it.
     */
    private volatile OnFrameAvailable mListener;
    private Thread mThread;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        mMovie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // mStill is cleared whenever Movie succeeds, so a later setBytes never leaves an old still
        // behind.
        mStill = mMovie == null ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
    }

    public void setRepeatCount(int count) {
        mRepeatCount = count;
    }

    public void setOnFrameAvailable(OnFrameAvailable listener) {
        mListener = listener;
    }

    public void startAnimation() {
        final Movie movie = mMovie;
        if (movie == null) {
            if (mStill != null) {
                show(mStill);
            }
            return;
        }
        // A zero-sized movie, or a thread that is still playing, returns without starting a second
        // thread.
        if (movie.width() <= 0 || movie.height() <= 0 || (mThread != null && mThread.isAlive())) {
            return;
        }
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // A zero duration is raised to one step, so at least one frame is drawn each pass;
                // a 1000 ms GIF gives 25 frames at t = 0, 40, … 960.
                int duration = Math.max(movie.duration(), FRAME_MS);
                // A count of 0 or less draws no frames.
                for (int r = 0; r < mRepeatCount; r++) {
                    for (int t = 0; t < duration; t += FRAME_MS) {
                        // A new bitmap for every frame, so a frame already handed out is never
                        // drawn over.
                        Bitmap frame = Bitmap.createBitmap(movie.width(), movie.height(), Bitmap.Config.ARGB_8888);
                        movie.setTime(t);
                        movie.draw(new Canvas(frame), 0, 0);
                        show(frame);
                        try {
                            Thread.sleep(FRAME_MS);
                        } catch (InterruptedException e) {
                            // An interrupt ends the thread here; an interrupt that arrives while
                            // drawing sets the flag, which makes the next sleep throw.
                            return;
                        }
                    }
                }
            }
        });
        mThread.start();
    }

    private void show(final Bitmap frame) {
        OnFrameAvailable listener = mListener;
        if (listener != null) {
            // With a listener set, the view itself is not updated, and during animation the call
            // runs on the worker thread.
            listener.onFrameAvailable(frame);
        } else {
            // post moves setImageBitmap onto the UI thread, because animation frames arrive from
            // the worker thread.
            post(new Runnable() {
                @Override
                public void run() {
                    setImageBitmap(frame);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
