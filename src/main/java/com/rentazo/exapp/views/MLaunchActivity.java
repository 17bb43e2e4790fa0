/*
 * Launch screen that fetches one remote config object and decides whether to open a web page or go
 * on into the app. queryConfig's reply leads either to showResponse, which opens the configured
 * URL in-app or in an external browser, or to enterApp. enterApp opens MainActivity once consent
 * is stored and otherwise shows LMXieyiDialog. The isBack and isLoad flags, set by the foreground
 * callbacks and the query handlers, let one extra query run if the app went to the background
 * before the first reply. The query's subscription handle is kept so it can be cancelled on that
 * rerun and in onDestroy.
 */
package com.rentazo.exapp.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;

import com.rentazo.exapp.NForegroundCallbacks;
import com.rentazo.exapp.R;
import com.rentazo.exapp.utilities.LStartActivityUtil;
import com.rentazo.exapp.utilities.NMAPPConfig;
import com.rentazo.exapp.utilities.TimeUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MLaunchActivity extends AppCompatActivity implements NForegroundCallbacks.Listener {

    /**
     * Set once the app has gone to the background after this screen registered; it is not cleared
     * afterwards.
     */
    private boolean isBack;
    /**
     * Set by the first reply or error, or by the rerun itself, so at most one rerun happens.
     */
    private boolean isLoad;
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.makeFullScreen();
        this.setContentView(R.layout.activity_launch);
        // Registers before queryConfig so background and foreground callbacks can arrive while the
        // fetch runs.
        NForegroundCallbacks.get(this).addListener(this);
        isBack=false;
        isLoad=false;
        queryConfig();
    }

    public void makeFullScreen() {
        // No title, full screen. requestWindowFeature must run before
        // setContentView, or it throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onBecameForeground() {

        // Reruns the query once on return to the foreground, only if it was backgrounded before
        // the first result or error arrived, and cancels the pending first query. isLoad blocks
        // any further reruns.
        if (isBack) {
            if (!this.isLoad) {
                isLoad = true;
                disposable.dispose();
                this.queryConfig();
            }
        }
    }


    public void onBecameBackground() {
        isBack=true;
    }


    /**
     * Reads one fixed config object. An empty is_show or web_url, "0", a fetch error or a parse
     * error all lead to enterApp.
     */
    public void queryConfig()
    {

        LCQuery<LCObject> query = new LCQuery<>("tiyu");
        query.getInBackground("64c26134c0574c761c535a1b").subscribe(new Observer<LCObject>()
        {
            public void onSubscribe(@NonNull Disposable disposable) {
                MLaunchActivity.this.disposable = disposable;
            }
            public void onNext(LCObject value) {
                // Marking the load before branching stops onBecameForeground from cancelling and
                // repeating a query that has already answered.
                isLoad = true;
                String isShow = value.getString("is_show");
                String st=value.getString("start_time");//hh:mm
                String et=value.getString("end_time");
                String url=value.getString("web_url");
                if(TextUtils.isEmpty(isShow)||TextUtils.isEmpty(url))
                {
                    enterApp();
                }else {
                    if(isShow.equals("0")){//初始进入loading页：0不展示，1展示
                        enterApp();
                    }else{
                        // With no start or end time, the page is shown whatever the current time.
                        if(TextUtils.isEmpty(st)||TextUtils.isEmpty(et))
                        {
                            showResponse(isShow,url);
                        }else{
                            try {
                                // Both bounds are today's date joined with the stored HH:mm text,
                                // so they fall on the same calendar day.
                                String time=TimeUtils.getNowString(TimeUtils.getDateFormat("yyyy-MM-dd"));
                                String start=time+" "+st;
                                String end=time+" "+et;
                                long now=TimeUtils.getNowMills();
                                long startm= TimeUtils.string2Millis(start,TimeUtils.getDateFormat("yyyy-MM-dd HH:mm"));
                                long endm= TimeUtils.string2Millis(end,TimeUtils.getDateFormat("yyyy-MM-dd HH:mm"));
                                // Both hours must be numbers; parseInt throws into the catch below.
                                Integer.parseInt(st.split(":")[0]);
                                Integer.parseInt(et.split(":")[0]);
                                // An end before the start, such as 10:30 to 10:10, crosses midnight.
                                if(endm>=startm){//不跨天
                                    // Same-day example: for 09:00 to 18:00, a time of 20:00 gives
                                    // now > endm, so enterApp runs, while at 12:00 the page shows.
                                    // Both bounds are inclusive.
                                    if(now<startm||now>endm){//不展示
                                        enterApp();
                                    }else{
                                        showResponse(isShow,url);
                                    }
                                }else {//跨天
                                    // Crossing example: for 22:00 to 06:00, a time of 12:00 is
                                    // both after the end and before the start, so enterApp runs.
                                    // At 23:00 or 03:00 one of the two tests fails and the page
                                    // shows.
                                    if(now<startm&&now>endm){//不展示
                                        enterApp();
                                    }else{
                                        showResponse(isShow,url);
                                    }
                                }

                            }catch (Exception e)
                            {
                                // A non-numeric hour lands here and falls back to enterApp.
                                e.printStackTrace();
                                enterApp();
                            }

                        }
                    }
                }
            }

            public void onError(Throwable t) {
                isLoad = true;
                enterApp();
            }

            public void onComplete() {
            }
        });

    }


    /**
     * Only "1" and "2" open anything; other values such as "3" fall to enterApp. A failing
     * startActivity, such as when no app handles the URL, also falls back to enterApp. This
     * activity is not finished on either path.
     */
    private void showResponse(String isShow, String url) {

        try {
            if ("1".equals(isShow)) {
                Intent intent=new Intent(this,PywebActivity.class);
                intent.putExtra("url",url);
                startActivity(intent);
            }else if("2".equals(isShow)) {
                // 跳转到外部浏览器
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }else{
                enterApp();
            }
        } catch (Exception e) {
            enterApp();
            e.printStackTrace();
        }
    }

    public void showConsentDialog()
    {
        LMXieyiDialog mDialog = new LMXieyiDialog(this, new LMXieyiDialog.ClockResult()
        {
            @Override
            public void onYes()
            {
                try
                {
                    // The consent flag is stored before navigating, so later launches skip the
                    // dialog through enterApp.
                    NMAPPConfig.setPosterFirst(true);
                    MLaunchActivity.this.openMain();

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            @Override
            public void onNo()
            {
                // Declining closes the launch screen without storing consent, so the dialog
                // appears again on the next launch.
                MLaunchActivity.this.finish();
            }

            @Override
            public void onLookxieyi(int type) {
                // Type 2 opens the privacy-policy page, and any other type opens the agreement
                // page bundled in the app's assets. Both use the same web activity with a title
                // extra.
                if (type==2)
                {
                    new LStartActivityUtil(MLaunchActivity.this,
                            MyWebviewActivity.class)
                            .putExtra("url", "https://docs.example/file/h85.html")
                            .putExtra("weburls_title", "隐私政策")
                            .startActivity(true);
                }else {
                    new LStartActivityUtil(MLaunchActivity.this,
                            MyWebviewActivity.class)
                            .putExtra("url", "file:///android_asset/nmysment.html")
                            .putExtra("weburls_title", "用户协议")
                            .startActivity(true);
                }
            }

        });

        mDialog.show();
        // Returning true for the back key consumes it, so despite setCancelable(true) back cannot
        // close the dialog; only the two buttons do.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                return i == KeyEvent.KEYCODE_BACK;
            }
        });
    }





    @Override
    protected  void onDestroy()
    {
        super.onDestroy();
        // Unregisters the listener added in onCreate so foreground changes stop reaching this
        // finished activity.
        NForegroundCallbacks.get(this).removeListener(this);
        // A reply that arrives after the screen is left no longer acts on it.
        disposable.dispose();
    }


    private void openMain() {
        new LStartActivityUtil(this,
                MainActivity.class)
                .startActivity(false);

        // Finishing keeps the launch screen off the back stack, so back from MainActivity does not
        // return here.
        finish();
    }

    private void enterApp() {
        // This is the flag onYes stores, so the consent dialog comes up on each launch until the
        // user agrees once.
        if (NMAPPConfig.getPosterFirst()) {
            openMain();
        } else {
            showConsentDialog();
        }
    }
}
