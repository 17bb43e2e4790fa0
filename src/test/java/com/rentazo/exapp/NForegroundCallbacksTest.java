package com.rentazo.exapp;

import static org.junit.Assert.assertEquals;

import com.rentazo.exapp.views.MLaunchActivity;
import com.rentazo.exapp.views.PywebActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NForegroundCallbacksTest extends AppTest {

    @Test
    public void launcherSentBackBeforeTheConfigArrivedAsksAgainOnReturn() throws Exception {
        ActivityController<MLaunchActivity> launcher = launch();
        consentDialog(); // no config object yet: intoM
        List<String> heard = new ArrayList<>();
        NForegroundCallbacks.get(app).addListener(new NForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                heard.add("foreground");
            }

            @Override
            public void onBecameBackground() {
                heard.add("background");
            }
        });
        storeConfig("{\"is_show\":\"1\",\"web_url\":\"https://example.org\"}");

        launcher.pause().stop();
        assertEquals(Arrays.asList("background"), heard);
        launcher.start();
        assertEquals(Arrays.asList("background", "foreground"), heard);
        assertEquals(PywebActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
