/*
 * Adapts RecordedActivity.onFilterTypeSelected to a Kotlin Function1 so Kotlin-typed code can
 * report the chosen filter type. The argument must be an Integer, and the cast fails otherwise.
 */
package com.pelvomex.daka.activity;

import kotlin.jvm.functions.Function1;

public final class FilterTypeCallback implements Function1 {
    public final RecordedActivity activity;

    public FilterTypeCallback(RecordedActivity recordedActivity) {
        this.activity = recordedActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        return this.activity.onFilterTypeSelected((Integer) obj);
    }
}
