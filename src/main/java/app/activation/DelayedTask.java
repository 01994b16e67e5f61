/*
 * Runs a callback on the main thread after a fixed delay; schedule() posts the task to the main
 * looper, and setting cancelled before it fires suppresses the callback.
 */
package app.activation;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask implements Runnable {
    /**
     * 延迟执行的时间（毫秒）
     */
    public long delayMillis;

    public boolean cancelled = false;

    public DelayedTask(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Only checked when the delay expires; cancelling does not remove the posted task from the
        // queue.
        if(cancelled)
            return;
        Callback callback = this.callback;
        if (callback != null)
            callback.onTimeout();
    }

    public void schedule() {
        new Handler(Looper.getMainLooper()).postDelayed(this, delayMillis);
    }

    public interface Callback {
        /**
         * 超时被调用
         * 此方法在主线程执行
         */
        void onTimeout();
    }

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
