package com.rentazo.exapp.views;

/**
 * The agreement pages: PywebActivity's screen, opened with a title.
 */
public class MyWebviewActivity extends PywebActivity {
}
