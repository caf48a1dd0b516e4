/*
 * Common base for the RecyclerView adapters here, supplying a no-op click handler, a shared click
 * debounce, fade helpers, an empty-row holder and two CountDownTimer wrappers. isPassedEnoughTime
 * compares against one timestamp per adapter instance and then overwrites it, so all rows of an
 * adapter share the same debounce. Both timers call onPreExecute from their constructors and pass
 * each tick to abstract callbacks as an index plus a time value.
 */
package jp.co.ralbevex.amuelink.view.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import jp.co.ralbevex.amuelink.R;

public abstract class BaseAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    static final int NO_DATA = -1;
    private static final long CLICK_DELAY = 200;

    /**
     * Epoch milliseconds of the last isPassedEnoughTime call; it starts at 0, so the first call
     * returns true.
     */
    private long mLastClickTime;

    @Override
    public void onClick(View v) {
        //do nothing
    }

    /**
     * 前回から200m秒以上経過したかを返す
     * @return 経過していればtrue
     */
    protected boolean isPassedEnoughTime() {
        long now = System.currentTimeMillis();
        // Example: calls at 1000 ms and then 1150 ms give 150 < 200, so the second call returns
        // false. The timestamp still moves to 1150, so a run of taps less than 200 ms apart keeps
        // being rejected.
        boolean ret = (now - mLastClickTime >= CLICK_DELAY);
        mLastClickTime = now;
        return ret;
    }

    /**
     * 指定のViewにフェードアウトのアニメーションを適用する
     * @param c 　Context
     * @param v View
     */
    void doAlphaFadeout(Context c, View v) {
        // loadAnimation builds a new Animation from the resource on every call, so each call
        // starts the fade from its beginning.
        v.startAnimation(AnimationUtils.loadAnimation(c,
                R.anim.alpha_fadeout));
    }

    /**
     * 指定のViewにフェードインのアニメーションを適用する
     * @param c Context
     * @param v View
     */
    void doAlphaFadein(Context c, View v) {
        v.startAnimation(AnimationUtils.loadAnimation(c,
                R.anim.alpha_fadein));
    }

    /**
     * Holder that only inflates the empty-row layout and binds nothing; it is built through
     * create.
     */
    static class EmptyHolder extends RecyclerView.ViewHolder {

        private static final int LAYOUT_ID = R.layout.item_empty;

        static EmptyHolder create(LayoutInflater inflater, ViewGroup parent) {
            return new EmptyHolder(inflater.inflate(LAYOUT_ID, parent, false));
        }

        private EmptyHolder(View view) {
            super(view);
        }
    }

    /**
     * カウント時に使用するタイマー
     */
    abstract class CustomCountDownTimer extends CountDownTimer {

        private long mCountDownInterval;
        private int mCountDownIndex;

        CustomCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mCountDownInterval = countDownInterval;
            mCountDownIndex = 0;
            // Runs during the superclass constructor, before a subclass's own field initializers
            // and constructor body, so overrides must not rely on them.
            onPreExecute();
        }

        public void onPreExecute(){}

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time truncated to whole seconds, for example 2999 ms gives 2. The divisor
            // is 1000 whatever interval was passed in.
            int countSec = (int)(millisUntilFinished / 1000);
            // The index counts onTick calls from 0, so the first callback receives 0.
            onTickTime(mCountDownIndex, countSec);
            mCountDownIndex++;
        }

        @Override
        public void onFinish() {
            onFinished();
        }

        public abstract void onTickTime(int index, int second);
        public abstract void onFinished();
    }
    /**
     * カウント時に使用するタイマー
     */
    abstract class CustomCountUpTimer extends CountDownTimer {
        private long mMillisInFuture;
        private long mCountDownInterval;
        private int mCountDownIndex;

        private int mCountUpTime;

        CustomCountUpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mMillisInFuture = millisInFuture;
            mCountDownInterval = countDownInterval;
            mCountDownIndex = 0;
            onPreExecute();
        }

        public void onPreExecute(){}

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts elapsed intervals, not seconds. With 10000 ms in total and a 1000 ms
            // interval, 7400 ms left gives (10000 - 7400) / 1000 = 2.
            int countSec = (int)((mMillisInFuture - millisUntilFinished) / mCountDownInterval);
            onTickTime(mCountDownIndex, countSec);
            // Tick count; the int field starts at 0.
            mCountUpTime++;
            mCountDownIndex++;
        }

        @Override
        public void onFinish() {
            // Set to the full interval count on finish, for example 10000 / 1000 = 10, whatever
            // number of ticks was delivered.
            mCountUpTime = (int)(mMillisInFuture / mCountDownInterval);
            onFinished();
        }

        /**
         * Number of ticks so far while the timer runs, and the full interval count after onFinish.
         */
        public int getCountUpTime() {
            return mCountUpTime;
        }

        public abstract void onTickTime(int index, int second);
        public abstract void onFinished();
    }
}
