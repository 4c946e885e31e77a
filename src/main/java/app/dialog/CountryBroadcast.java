/*
 * Builds a bottom sheet in code: a search icon on top, the country list below it, and a right-hand
 * strip of 27 index rows under a QuickAlphabeticBar. The constructor also starts LoadTask, which
 * reads the countrycode table off the main thread and posts the rows to the adapter. A row tap,
 * through CountrySelectListener, or an ACTION broadcast handled by ReceiverHolder reaches
 * listener. The static getListener, getReceiver and setReceiver give other classes access to those
 * fields.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.db.ScannerDatabase;
import app.pinyin.search.SearchItem;

import com.obvetro.truer.R;
import com.obvetro.widget.QuickAlphabeticBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom sheet listing the calling codes of the SQLite countrycode table, with an A-Z index bar and
 * a search icon that opens SearchActivity. A row tap, or a pick in SearchActivity (broadcast as
 * ACTION with "country_name" and "country_code"), closes the sheet and hands both to listener.
 */
public class CountryBroadcast {

    /**
     * Action of the broadcast that ReceiverHolder turns into a country map with "country_name" and
     * "country_code".
     */
    public static final String ACTION = "com.obvetro.truer.ACTION_COUNTRY_CODE";
    /**
     * 27 ids in index order: position i is the letter 'A' + i for the first 26, and the last is
     * "#".
     */
    private static final int[] LETTER_IDS = {R.id.v_a, R.id.v_b, R.id.v_c, R.id.v_d, R.id.v_e, R.id.v_f, R.id.v_g,
            R.id.v_h, R.id.v_i, R.id.v_j, R.id.v_k, R.id.v_l, R.id.v_m, R.id.v_n, R.id.v_o, R.id.v_p, R.id.v_q,
            R.id.v_r, R.id.v_s, R.id.v_t, R.id.v_u, R.id.v_v, R.id.v_w, R.id.v_x, R.id.v_y, R.id.v_z, R.id.v_pound};

    public Activity activity;
    public Dialog dialog;
    public CountryListener listener;
    public BroadcastReceiver receiver;
    public boolean registered;
    public QuickAlphabeticBar alphabeticBar;
    /**
     * Created with an empty list so the ListView can be wired up before LoadTask delivers the
     * rows.
     */
    public CountryAdapter adapter = new CountryAdapter();

    public interface CountryListener {
        void onCountrySelected(Map<String, String> country);
    }

    /**
     * The default method forwards onCountrySelected to onCountryCode, so implementers only write
     * onCountryCode.
     */
    public interface Callback extends CountryListener {
        void onCountryCode(Map<String, String> country);

        @Override
        default void onCountrySelected(Map<String, String> country) {
            onCountryCode(country);
        }
    }

    public interface CountryCodeCallback extends Callback {
    }

    public CountryBroadcast(Activity activity) {
        this.activity = activity;
        // Every size is a multiple of 30 dp: the search icon box is 60 dp with 10 dp padding, the
        // strip and the list's right margin are 30 dp, and the selected-letter box is 90 dp.
        int barWidth = AppCompatDelegateImpl.Helpers.dp2px(30f);
        RelativeLayout root = new RelativeLayout(activity);
        root.setBackgroundColor(Color.WHITE);

        ImageView search = new ImageView(activity);
        // A generated id is needed because the list and the strip are placed BELOW the search icon
        // by id.
        search.setId(View.generateViewId());
        search.setImageResource(R.mipmap.search);
        search.setPadding(barWidth / 3, barWidth / 3, barWidth / 3, barWidth / 3);
        search.setOnClickListener(new SearchClickListener(this, activity));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(barWidth * 2, barWidth * 2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(search, lp);

        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CountrySelectListener(this));
        lp = new RelativeLayout.LayoutParams(-1, -1);
        lp.addRule(RelativeLayout.BELOW, search.getId());
        // The right margin keeps the list out from under the 30 dp index strip.
        lp.rightMargin = barWidth;
        root.addView(listView, lp);

        // The dot column, the letters and the touch bar share the strip at the right edge.
        LinearLayout dots = new LinearLayout(activity);
        // Fixed resource ids here, on the letters and on the selected-letter view, set before
        // attachToLayout(root) runs.
        dots.setId(R.id.ll_showSelectedLetter);
        dots.setOrientation(LinearLayout.VERTICAL);
        root.addView(dots, stripParams(search, barWidth));
        LinearLayout letters = new LinearLayout(activity);
        letters.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTER_IDS.length; i++) {
            TextView letter = new TextView(activity);
            letter.setId(LETTER_IDS[i]);
            letter.setGravity(Gravity.CENTER);
            // Rows 0 to 25 show A to Z and row 26 shows "#".
            letter.setText(i < 26 ? String.valueOf((char) ('A' + i)) : "#");
            // Height 0 with weight 1 gives each of the 27 rows an equal share of the strip's
            // height.
            letters.addView(letter, new LinearLayout.LayoutParams(-1, 0, 1f));
        }
        root.addView(letters, stripParams(search, barWidth));
        // Added last, so it sits above the dots and letters in the RelativeLayout and gets the
        // touches; the transparent background leaves the letters visible.
        alphabeticBar = new QuickAlphabeticBar(activity, null);
        alphabeticBar.setBackgroundColor(Color.TRANSPARENT);
        root.addView(alphabeticBar, stripParams(search, barWidth));

        TextView selected = new TextView(activity);
        selected.setId(R.id.tv_showSelectedLetter);
        selected.setGravity(Gravity.CENTER);
        selected.setTextColor(Color.WHITE);
        selected.setTextSize(30f);
        lp = new RelativeLayout.LayoutParams(barWidth * 3, barWidth * 3);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(selected, lp);

        // Called only after every child is in root.
        alphabeticBar.attachToLayout(root);
        alphabeticBar.setListView(listView);

        dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnShowListener(new OnShowHandler(this, activity));
        dialog.setOnDismissListener(new OnDismissHandler(this, activity));
        Window window = dialog.getWindow();
        window.setContentView(root);
        window.setWindowAnimations(R.style.DialogAnimFromBot);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full screen width and 70 percent of the height: a 2400 px screen gives a 1680 px sheet.
        params.width = AppCompatDelegateImpl.Helpers.screenWidth();
        params.height = (int) (AppCompatDelegateImpl.Helpers.screenHeight() * 0.7);
        window.setAttributes(params);

        // Loading starts at construction, so the list can fill before the sheet is shown.
        new LoadTask().start();
    }

    /**
     * Right-aligned, full height below the search icon, and a new params object for each of the
     * three strip views.
     */
    private static RelativeLayout.LayoutParams stripParams(View below, int width) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.BELOW, below.getId());
        return lp;
    }

    public static CountryListener getListener(CountryBroadcast owner) {
        return owner.listener;
    }

    public static BroadcastReceiver getReceiver(CountryBroadcast owner) {
        return owner.receiver;
    }

    public static void setReceiver(CountryBroadcast owner, BroadcastReceiver receiver) {
        owner.receiver = receiver;
    }

    public void show() {
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        // Exceptions from dismissing are printed rather than thrown.
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the countries sorted by name, shows them and builds the letter index from them.
     */
    class LoadTask extends Thread {
        @Override
        public void run() {
            // Filled only on this background thread and handed to the main thread through post.
            final List<SearchItem> items = new ArrayList<>();
            ScannerDatabase db = new ScannerDatabase(activity).open();
            // Sorted by the country column; column 0 is the name and column 1 is the area code.
            Cursor cursor = db.database.query("countrycode", new String[]{"country", "areacode"}, null, null, null, null, "country");
            while (cursor.moveToNext()) {
                items.add(new SearchItem(cursor.getString(0), cursor.getString(1)));
            }
            // Cursor and database are closed before the rows are posted.
            cursor.close();
            db.close();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The adapter's list is replaced, not changed in place, and only on the main
                    // thread, followed by notifyDataSetChanged.
                    adapter.items = items;
                    adapter.notifyDataSetChanged();
                }
            });
            // IndexThread gets the same sorted list that the adapter shows.
            new IndexThread(this, items, CountryBroadcast.this).start();
        }
    }

    class ReceiverHolder extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras are stored as null values.
            Map<String, String> country = new HashMap<>();
            country.put("country_name", intent.getStringExtra("country_name"));
            country.put("country_code", intent.getStringExtra("country_code"));
            // The sheet is closed before the listener gets the country.
            dismiss();
            if (listener != null) {
                listener.onCountrySelected(country);
            }
        }
    }

    class CountryAdapter extends BaseAdapter {
        public List<SearchItem> items = new ArrayList<>();

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CountryViewHolder holder;
            // A view is inflated and a holder made only when there is no recycled view; recycled
            // views reuse the holder in their tag.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_search_item, parent, false);
                holder = new CountryViewHolder();
                holder.nameText = view.findViewById(R.id.tv_name);
                holder.codeText = view.findViewById(R.id.tv_code);
                view.setTag(holder);
            } else {
                holder = (CountryViewHolder) view.getTag();
            }
            // Each row shows the item's name and its number, which is the area code read in
            // LoadTask.
            holder.nameText.setText(items.get(position).name);
            holder.codeText.setText(items.get(position).number);
            return view;
        }

        class CountryViewHolder {
            public TextView nameText;
            public TextView codeText;
        }
    }
}
