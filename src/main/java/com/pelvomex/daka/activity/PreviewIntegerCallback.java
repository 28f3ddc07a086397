/*
 * Adapts PreviewActivity.onIntegerResult to a Kotlin one-argument function, so Kotlin callers can
 * hand an Integer result to the preview screen.
 */
package com.pelvomex.daka.activity;

import kotlin.jvm.functions.Function1;

public final class PreviewIntegerCallback implements Function1 {
    public final PreviewActivity activity;

    public PreviewIntegerCallback(PreviewActivity previewActivity) {
        this.activity = previewActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        // The cast throws ClassCastException for a non-Integer argument. The function always
        // returns null because the callback has no value of its own.
        this.activity.onIntegerResult((Integer)obj);
        return null;
    }
}
