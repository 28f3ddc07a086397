/*
 * Builds and immediately shows a two-button confirm dialog. The framework runs onCreate on the
 * first show; it fills in the title and text and wires both buttons. Each button dismisses the
 * dialog, then tells the listener which one was pressed.
 */
package com.pelvomex.daka.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.pelvomex.daka.R;

/** A confirm dialog with a title, a text, "取消" and "确定"; it shows itself when built. */
public class TipDialog extends Dialog {
    private final String title;
    private final String content;
    private final TipListener listener;

    public interface TipListener {
        void clickSure();

        void clickCancel();
    }

    public TipDialog(Context context, String title, String content, TipListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.listener = listener;
        // Show is called only after the fields are set, because show() runs onCreate, which reads
        // them.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_tip);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        // Dismiss runs before the callback, so the dialog is already closing when the listener
        // acts.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            dismiss();
            listener.clickCancel();
        });
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            dismiss();
            listener.clickSure();
        });
    }
}
