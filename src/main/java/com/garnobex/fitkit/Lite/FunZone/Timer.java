package com.garnobex.fitkit.Lite.FunZone;

import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

// MatchingPair's game clock: shows the seconds left and ends the game when time runs out.
public class Timer extends CountDownTimer {

    private final TextView textView;
    private final MatchingPair activity;
    private final ProgressBar progressBar;

    public Timer(long millisInFuture, long countDownInterval, TextView textView, MatchingPair activity, ProgressBar progressBar) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        show((int) (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        show(0);
        activity.timeOutForGame();
    }

    private void show(int seconds) {
        textView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        progressBar.setProgress(seconds);
        progressBar.setSecondaryProgress(seconds);
    }
}
