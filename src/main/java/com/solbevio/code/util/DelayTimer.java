package com.solbevio.code.util;

import android.os.Handler;

/**
 * Quiet timer: the handler gets one message once check() has not been called again for the delay.
 */
public class DelayTimer {
    private final Handler handler;

    public DelayTimer(Handler handler) {
        this.handler = handler;
    }

    /** (Re)starts the countdown; a pending message is dropped. */
    public void check(long delayMillis) {
        // Removes every what-0 message on the handler, so it must use 0 for nothing else.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delayMillis);
    }
}
