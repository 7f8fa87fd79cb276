/*
 * Counts down three seconds in one-second ticks, showing the whole seconds left on the fragment's
 * countdownText; integer division truncates, so 2999 ms shows as 2.
 */
package com.obsalio.app.login;

import android.os.CountDownTimer;

final class AutoLoginTimer extends CountDownTimer {
    final AutoLoginFragment autoLoginFragment;

    AutoLoginTimer(AutoLoginFragment autoLoginFragment) {
        super(3000, 1000);
        this.autoLoginFragment = autoLoginFragment;
    }

    public final void onTick(long millisUntilFinished) {
        autoLoginFragment.countdownText.setText(String.valueOf(millisUntilFinished / 1000));
    }

    public final void onFinish() {
    }
}
