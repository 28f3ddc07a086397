/*
 * Lists the names from the "names" extra through ContactAdapter. sendData returns the tapped name
 * together with the caller's "type" extra and closes. The "type" extra lets one caller reuse this
 * screen for several fields.
 */
package com.pelvomex.daka.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvomex.daka.R;
import com.pelvomex.daka.adapter.ContactAdapter;

import java.util.ArrayList;

/** Picks one of the "names" extra (pinyin sorted) and hands it back with the "type" extra. */
public class SelectActivity extends AppCompatActivity {
    /**
     * Echoed back unchanged so the caller can tell which field the name belongs to.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_select);
        ArrayList<String> names = getIntent().getStringArrayListExtra("names");
        type = getIntent().getStringExtra("type");
        RecyclerView rvContact = findViewById(R.id.rv_contact);
        rvContact.setLayoutManager(new LinearLayoutManager(this));
        // A missing "names" extra gives an empty list instead of a null one.
        rvContact.setAdapter(new ContactAdapter(this, this, names == null ? new ArrayList<>() : names, type));
    }

    public void sendData(String name) {
        // The result holds the extras "name" and "type", with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("type", type));
        finish();
    }
}
