/*
 * The screen the launcher opens once consent is stored; it only inflates activity_main.
 */
package com.rentazo.exapp.views;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.rentazo.exapp.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
