package com.pelvomex.daka.activity;

import kotlin.jvm.functions.Function0;

public final class RecordAfterCallback implements Function0 {
    public final RecordAfterActivity activity;

    public RecordAfterCallback(RecordAfterActivity recordAfterActivity) {
        this.activity = recordAfterActivity;
    }

    @Override
    public final Object invoke() {
        // Exposes launchVipActivity as a Kotlin no-argument function, and the result is always null.
        this.activity.launchVipActivity();
        return null;
    }
}
