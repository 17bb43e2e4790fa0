/*
 * Shows a consent dialog, two-thirds of the screen wide, whose text carries two tappable coloured
 * ranges above two buttons. onCreate sizes the window, then initView wires the buttons and builds
 * the styled text. Each button dismisses the dialog before calling the ClockResult given to the
 * constructor, and each tappable range calls that listener's onLookxieyi with 1 or 2.
 */
package com.rentazo.exapp.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.rentazo.exapp.R;

public class LMXieyiDialog extends Dialog implements View.OnClickListener
{

    private Context mcontext;
    private TextView tv_xieyi_no;
    private TextView tv_xieyi_yes;
    /**
     * Listener for both buttons and both tappable ranges.
     */
    private ClockResult clockResult;
    private TextView xieyi_text;

    public LMXieyiDialog(@NonNull Context context, final ClockResult clockResult) {
        super(context, R.style.MyBottomDialogStyle);
        this.clockResult=clockResult;
        this.mcontext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_xieyi_dialog);
        // Back cancels the dialog, but a tap outside it does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        Display d = ((WindowManager)this.mcontext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = d.getWidth();
        // Two-thirds of the display width in pixels, integer-divided: a 1080-pixel display gives
        // 720.
        lp.width = width*2/3;
        this.getWindow().setAttributes(lp);
        initView();
    }

    private void initView()
    {
        xieyi_text = findViewById(R.id.xieyi_text);
        tv_xieyi_no = findViewById(R.id.tv_xieyi_no);
        tv_xieyi_yes = findViewById(R.id.tv_xieyi_yes);

        tv_xieyi_no.setOnClickListener(this);
        tv_xieyi_yes.setOnClickListener(this);
        try {
            String xieyiText="请你务必审慎阅读，充分理解\"服务协议“\"和“隐私政策\"各条款,包括但不限于:为了向你地理位置、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。你可以在“设置“中查看，变更、删除个人信息并管理你的授权。你可阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击同意开始接受我们的服务。";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(xieyiText);
            ForegroundColorSpan colorSpan1  = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.text_4378ff));
            // The offsets are character indices into xieyiText, end exclusive, so any edit to the
            // text shifts what the colour and click ranges cover. A range past the text's end
            // makes setSpan throw into the catch below, which leaves the layout's own text
            // showing.
            spannableStringBuilder.setSpan(colorSpan1, 111,117,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan colorSpan2  = new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.text_4378ff));
            // Same range as PrivacyClick below. Keep the colour range and the click range in step.
            spannableStringBuilder.setSpan(colorSpan2, 118,124,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, so
            // neither link would respond.
            xieyi_text.setMovementMethod(LinkMovementMethod.getInstance());
            AgreementClick agreementClick= new AgreementClick();
            // Same range as colorSpan1, so the coloured words are the ones that open the
            // agreement.
            spannableStringBuilder.setSpan(agreementClick,
                    111, 117,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            PrivacyClick privacyClick= new PrivacyClick();
            spannableStringBuilder.setSpan(privacyClick,
                    118, 124,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            xieyi_text.setText(spannableStringBuilder);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.tv_xieyi_no:
            {
                // The dialog is already gone when the callback runs, whatever that callback goes
                // on to do.
                this.dismiss();

                if (clockResult != null) {
                    clockResult.onNo();
                }
                break;
            }
            case R.id.tv_xieyi_yes:
            {
                this.dismiss();

                if (clockResult != null) {
                    clockResult.onYes();
                }
            }
        }
    }



    /**
     * Reports type 1 for the first range. Leaving updateDrawState empty skips ClickableSpan's
     * default link styling, such as underline and link colour, so only the ForegroundColorSpan
     * colour shows.
     */
    private class AgreementClick extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            clockResult.onLookxieyi(1);
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }

    /**
     * Reports type 2 for the second range, with the same empty styling as AgreementClick.
     */
    private class  PrivacyClick extends ClickableSpan{
        @Override
        public void onClick(@NonNull View widget) {
            clockResult.onLookxieyi(2);
        }
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
        }
    }


    public interface ClockResult
    {
        /**
         * 同意
         */
        void onYes();
        void onNo();
        /**
         * type is 1 for the first tappable range and 2 for the second.
         */
        void onLookxieyi(int type);
    }
}
