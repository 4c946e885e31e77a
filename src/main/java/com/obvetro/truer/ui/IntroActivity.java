/*
 * Shows a choice between two options, man and woman, before moving on. Only one option is selected
 * at a time, and man is selected at start. The selected state drives each option's background and
 * text colour. The next button opens a confirmation dialog whose IntroSexConfirmListener takes the
 * outcome. An UpdateChecker follows the lifecycle: it checks on resume, resets on stop and is
 * destroyed with the activity.
 */
package com.obvetro.truer.ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.ui.callbacks.IntroSexConfirmListener;
import app.util.UiHelper;
import app.util.UpdateChecker;
import app.dialog.ConfirmDialog;

import com.obvetro.truer.R;

public class IntroActivity extends BaseActivity implements View.OnClickListener {

    public UpdateChecker lifecycleHelper;
    public TextView manView, womanView;

    /**
     * Gives outside code the man option. Its selected state records which choice is current.
     */
    public static TextView getManView(IntroActivity introActivity) {
        return introActivity.manView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intro);
        super.onCreate(savedInstanceState);

        lifecycleHelper = new UpdateChecker(this);

        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.intro_text_sex);
        TextView hintView = (TextView) findViewById(R.id.tv_hint);
        hintView.getPaint().setFakeBoldText(true);

        manView = (TextView) findViewById(R.id.tv_man);
        View v = manView;
        int height = AppCompatDelegateImpl.Helpers.dp2px(60.0F);
        // A selector keyed on state_selected, so setSelected alone switches the option's look.
        // Each option builds its own so their states stay apart.
        StateListDrawable stateListDrawable = UiHelper.createRoundedSelector(0x00ffffff, Color.WHITE, Color.WHITE, Color.WHITE, AppCompatDelegateImpl.Helpers.dp2px(2.0F), new float[]{height}, android.R.attr.state_selected);

        v.setBackground(stateListDrawable);
        // Man starts selected and woman does not, so a choice exists even if the user taps
        // neither.
        manView.setSelected(true);
        manView.setOnClickListener(this);
        manView.getPaint().setFakeBoldText(true);

        // Text colour also follows state_selected, so it flips together with the background.
        ColorStateList colorStateList = UiHelper.createColorStateList(Color.WHITE, Color.BLACK, android.R.attr.state_selected);
        manView.setTextColor(colorStateList);


        womanView = (TextView) findViewById(R.id.tv_woman);
        View v2 = womanView;
        StateListDrawable stateListDrawable2 = UiHelper.createRoundedSelector(0x00ffffff, Color.WHITE, Color.WHITE, Color.WHITE, AppCompatDelegateImpl.Helpers.dp2px(2.0F), new float[]{height}, android.R.attr.state_selected);

        v2.setBackground(stateListDrawable2);
        womanView.setSelected(false);
        womanView.setOnClickListener(this);
        womanView.getPaint().setFakeBoldText(true);
        ColorStateList colorStateList2 = UiHelper.createColorStateList(Color.WHITE, Color.BLACK, android.R.attr.state_selected);
        womanView.setTextColor(colorStateList2);


        TextView nextView = (TextView) findViewById(R.id.tv_next);
        View v3 = nextView;

        // The next button's selector is keyed on state_pressed, so it changes only while touched.
        StateListDrawable stateListDrawable3 = UiHelper.createRoundedSelector(Color.WHITE, 0x22ffffff, new float[]{AppCompatDelegateImpl.Helpers.dp2px(30.0F)}, android.R.attr.state_pressed);

        v3.setBackground(stateListDrawable3);

        nextView.setOnClickListener(this);
        nextView.getPaint().setFakeBoldText(true);


        // Millimetre units keep the physical text size the same across screen densities.
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 4.1f);


        manView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 4.0f);

        womanView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 4.0f);


        nextView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 3.4f);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks for updates every time the screen comes to the front, not only at creation.
        lifecycleHelper.checkUpdate();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Reset on stop so that the next onResume checks again.
        lifecycleHelper.reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifecycleHelper.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_man:
            case R.id.tv_woman:
                // A tap on either option selects the tapped one and clears the other. This
                // keeps exactly one option selected.
                boolean manTapped = view.getId() == R.id.tv_man;
                womanView.setSelected(!manTapped);
                manView.setSelected(manTapped);
                break;
            case R.id.tv_next:
                // The dialog's listener field is set after show(), and the IntroSexConfirmListener
                // bound to this activity handles the user's answer.
                ConfirmDialog warningDialog = new ConfirmDialog(this, "", getResources().getString(R.string.warning_sex_hint), getString(R.string.warning_ok),getString(R.string.warning_cancel));
                warningDialog.show();
                warningDialog.listener = new IntroSexConfirmListener(this);
                break;
        }
    }
}
