package com.obsalio.app.login;

import android.os.CountDownTimer;

final class AutoLoginTimer extends CountDownTimer {
    final AutoLoginFragment loginFragment;

    AutoLoginTimer(AutoLoginFragment loginFragment) {
        super(3000, 1000);
        this.loginFragment = loginFragment;
    }

    public final void onTick(long millisUntilFinished) {
        loginFragment.countdownText.setText(String.valueOf(millisUntilFinished / 1000));
    }

    public final void onFinish() {
    }
}
