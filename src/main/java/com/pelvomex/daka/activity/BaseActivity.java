package com.pelvomex.daka.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Common base of the camera and place-search screens. */
public class BaseActivity extends AppCompatActivity {
}
