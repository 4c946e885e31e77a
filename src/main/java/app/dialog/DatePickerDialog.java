/*
 * Shows a year, month and day wheel picker in a rounded dialog, initialised from a yyyy-MM-dd
 * string. Tapping OK reads the three wheels, joins the chosen values with hyphens into result, and
 * then calls okListener with the button view. OK does not dismiss the dialog. Cancel dismisses it
 * and sets dialog to null, after which this instance cannot be shown again. okListener must be
 * assigned before OK is tapped, and result should be read inside that callback.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.util.UiHelper;

import app.util.CommonUtils;

import com.obvetro.truer.R;
import com.matt.mywheelview.MyWheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog implements OnClickListener {
    public Dialog dialog;
    public TextView yesButton;
    public TextView noButton;
    public MyWheelView yearWheel;
    public MyWheelView monthWheel;
    public MyWheelView dayWheel;
    /**
     * Written only on an OK tap, just before okListener runs.
     */
    public String result;
    /**
     * Not set by this class; it must be non-null before OK is tapped.
     */
    public OnClickListener okListener;
    public List<String> years;
    public List<String> months;
    public List<String> days;

    /**
     * If date fails to parse, the exception is printed and year, month and day stay 0.
     */
    public DatePickerDialog(Activity activity, String title, String ok, String cancel, String date) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_date, null);
        LinearLayout dialogLayout = view.findViewById(R.id.dialog_layout);
        // The eight radii are four corners, each given as an x and y pair of 40, drawn with a
        // 2-wide white stroke on a white fill.
        dialogLayout.setBackground(UiHelper.createRoundedStrokeDrawable(Color.WHITE, Color.WHITE, 2, new float[]{40, 40, 40, 40, 40, 40, 40, 40}));
        TextView tvTitle = view.findViewById(R.id.dialog_title);
        tvTitle.setText(title);

        int year = 0;
        int month = 0;
        int day = 0;
        try {
            SimpleDateFormat format = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd");
            Date theDate = format.parse(date);
            if (theDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(theDate);
                year = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January gives 0.
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        yearWheel = view.findViewById(R.id.wheel_year);
        yearWheel.setItemsVisibleCount(5);
        years = new ArrayList<>();
        // Holds 1001 labels from 1900 to 2900, so a year's index is year minus 1900; for example
        // 2024 is at index 124.
        for (int i = 1900; i <= 2900; i++) {
            years.add(String.valueOf(i));
        }
        yearWheel.setItems(years);
        yearWheel.setTextSize(25);
        yearWheel.setCyclic(false);
        yearWheel.setLabel("");
        yearWheel.setCurrentItem(years.indexOf(String.valueOf(year)));
        yearWheel.a(false);

        monthWheel = view.findViewById(R.id.wheel_month);
        monthWheel.setItemsVisibleCount(5);
        months = new ArrayList<>();
        // Month labels run from 1 to 12, so label m sits at index m − 1.
        for (int i = 1; i <= 12; i++) {
            months.add(String.valueOf(i));
        }
        monthWheel.setItems(months);
        monthWheel.setTextSize(25);
        monthWheel.setCyclic(false);
        monthWheel.setLabel("");
        monthWheel.setCurrentItem(months.indexOf(String.valueOf(month)) + 1);
        monthWheel.a(false);

        dayWheel = view.findViewById(R.id.wheel_day);
        dayWheel.setItemsVisibleCount(5);
        days = new ArrayList<>();
        // The list is fixed at 31 day labels for every month.
        for (int i = 1; i <= 31; i++) {
            days.add(String.valueOf(i));
        }
        dayWheel.setItems(days);
        dayWheel.setTextSize(25);
        dayWheel.setCyclic(false);
        dayWheel.setLabel("");
        dayWheel.setCurrentItem(days.indexOf(String.valueOf(day)));
        dayWheel.a(false);

        yesButton = view.findViewById(R.id.dialog_okbutton);
        GradientDrawable gd = UiHelper.createRoundedDrawable(0xFFF7D208, 60f);
        yesButton.setBackground(gd);
        yesButton.setText(ok);
        noButton = view.findViewById(R.id.dialog_nobutton);
        gd = UiHelper.createRoundedDrawable(0xFFC0C0C0, 60f);
        noButton.setBackground(gd);
        noButton.setText(cancel);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        dialog = new Dialog(activity, R.style.dialog_radio);
        // The minimum width is 7/8 of the display width using integer arithmetic; for example 1080
        // * 7 / 8 = 945.
        view.setMinimumWidth(activity.getWindowManager().getDefaultDisplay().getWidth() * 7 / 8);
        dialog.setCancelable(true);
        // -2 is WRAP_CONTENT for both the width and the height.
        dialog.setContentView(view, new ActionBar.LayoutParams(-2, -2));
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second call do nothing, but it also means this instance
            // cannot be shown again.
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_okbutton:
                // Each wheel's current index is looked up in the same list that filled that wheel,
                // so the string matches the label the user sees.
                String year = years.get(yearWheel.getCurrentItem());
                String month = months.get(monthWheel.getCurrentItem());
                String day = days.get(dayWheel.getCurrentItem());

                if (month.length() == 1) {
                    month = CommonUtils.concat("", month);
                }
                if (day.length() == 1) {
                    day = CommonUtils.concat("", day);
                }
                // The result is the year, month and day strings joined with hyphens.
                result = year + "-" + month + "-" + day;
                // The dialog stays open after this call; the listener receives the OK button view.
                this.okListener.onClick(v);
                break;
            case R.id.dialog_nobutton:
                dismiss();
                break;
            default:
        }
    }

}
