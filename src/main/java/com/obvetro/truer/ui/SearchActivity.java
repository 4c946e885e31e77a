/*
 * Shows a search box over a list of calling codes with their country names, matching each typed
 * term by number, by name or by pinyin. Text changes go to a SearchTextWatcher, and the box's text
 * is read in a SearchThread. On first use that thread builds a shared ContactSearcher index from
 * the countrycode table, searches it, and posts the hits to SearchHandler. SearchHandler, on the
 * main thread, swaps in the new results list and then creates or refreshes SearchAdapter, which
 * draws each row with its matched part highlighted. The results field is the only state passed
 * from the search thread to the list.
 */
package com.obvetro.truer.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.db.ScannerDatabase;
import app.ui.callbacks.CountryPickListener;
import app.ui.callbacks.SearchTextWatcher;
import app.util.UiHelper;
import app.pinyin.search.ContactSearcher;
import app.pinyin.search.SearchItem;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    public EditText searchEdit;
    public RelativeLayout deleteButton;
    public SearchHandler handler;
    public TextView cancelButton;
    /**
     * Replaced as a whole by SearchHandler on the main thread for each finished search. The
     * adapter reads it by index, so it only changes on that thread.
     */
    public List<SearchItem> results = new ArrayList();
    public ListView resultList;
    /**
     * Null until the first result message arrives. SearchHandler creates it and attaches it to
     * resultList at that point.
     */
    public SearchAdapter adapter;


    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Builds one two-line row, name and number, for each entry of the outer results list. It reads
     * that list directly, so it shows whichever list SearchHandler last stored.
     */
    public class SearchAdapter extends BaseAdapter {
        public SearchActivity activity = SearchActivity.this;

        public SearchAdapter() {

        }

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ResultViewHolder viewHolder = null;
            // Inflates and styles a row only when no recycled view is offered. The holder stored
            // as the view's tag saves the findViewById lookups on later binds.
            if (view == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout
                        .listview_search_item, viewGroup, false);
                viewHolder = new ResultViewHolder();
                viewHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.codeView = (TextView) view.findViewById(R.id.tv_code);
                view.setTag(viewHolder);

                // text size
                viewHolder.codeView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 1.9f);
                // Sizes are in millimetres, so the text keeps the same physical size on screens of
                // any density.
                viewHolder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.25f);

                // bg
                StateListDrawable bg = UiHelper.createRoundedSelector(0xFFFFFF,0x11000000,null,android.R.attr.state_pressed);

                // View.setBackground exists only from API 16. On older devices the row keeps the
                // layout's own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.setBackground(bg);
                }
            } else {
                viewHolder = (ResultViewHolder) view.getTag();
            }

            // Theme colour used for every highlight span in this row.
            int tintColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);

            SearchItem item = results.get(i);
            String code = item.number;
            String name = item.name;
            SearchItem.MatchType matchType = item.matchType;

            SpannableStringBuilder sb = new SpannableStringBuilder();

            // The match type picks what gets highlighted. Code marks matchedText inside the
            // number, Pinyin colours the name at matchPositions, and Name marks matchedText inside
            // the name. Any other type shows both plainly. Every branch sets both texts, because a
            // recycled row still holds its previous item's text.
            if (matchType == SearchItem.MatchType.Code) {

                Spanned codeSpan = ContactSearcher.highlight(code, item.matchedText.toString(), tintColor);
                viewHolder.nameView.setText(name);
                viewHolder.codeView.setText(codeSpan);
            } else if (matchType == SearchItem.MatchType.Pinyin) {
                Spanned nameSpan = ContactSearcher.highlightPositions(name, item.matchPositions, tintColor);
                viewHolder.nameView.setText(nameSpan);
                viewHolder.codeView.setText(code);
            } else if (matchType == SearchItem.MatchType.Name) {
                Spanned nameSpan = ContactSearcher.highlight(name, item.matchedText.toString(), tintColor);
                viewHolder.nameView.setText(nameSpan);
                viewHolder.codeView.setText(code);
            } else {
                viewHolder.nameView.setText(name);
                viewHolder.codeView.setText(code);
            }

            // A new listener is made on each bind because a recycled row carries a different name
            // and number each time.
            CountryPickListener listener = new CountryPickListener(this, name, code);
            view.setOnClickListener(listener);

            return view;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                onBackPressed();
                break;

            case R.id.rl_delete:
                String txt = searchEdit.getText().toString();
                // Clears only non-empty text, so pressing delete on an empty box does not send an
                // extra text-change callback to the search watcher.
                if (!TextUtils.isEmpty(txt)) {
                    searchEdit.setTextKeepState("");
                }
                break;
        }
    }

    private class ResultViewHolder {
        public TextView nameView, codeView;
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        setContentView(R.layout.activity_search);

        super.onCreate(saveInstanceState);

        // Created here on the main thread, so its messages are handled there and may touch views.
        this.handler = new SearchHandler(this);

        LinearLayout parent = (LinearLayout) findViewById(R.id.ll_parent);

        // search box
        this.searchEdit = (EditText) findViewById(R.id.et_search);
        this.searchEdit.addTextChangedListener(new SearchTextWatcher(this));

        // del button
        this.deleteButton = (RelativeLayout) findViewById(R.id.rl_delete);
        this.deleteButton.setOnClickListener(this);
        // Starts hidden. getDeleteButton lets code holding this activity show or hide it later.
        this.deleteButton.setVisibility(View.GONE);

        ImageView deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        StateListDrawable bg = UiHelper.createCircleSelector(0xFF666666, 0x88666666, android.R.attr.state_pressed);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            deleteIcon.setBackground(bg);
        }

        // The close icon is tinted white and drawn over the circular pressed-state selector set
        // just above.
        Bitmap icon = UiHelper.createTintedBitmap(R.mipmap.warning_close, Color.WHITE);
        deleteIcon.setImageBitmap(icon);

        // cancel button
        this.cancelButton = (TextView) findViewById(R.id.tv_cancel);
        this.cancelButton.setOnClickListener(this);

        // result list
        this.resultList = (ListView) findViewById(R.id.lv_searchResult);


        this.searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.1f);
        this.cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_MM, 2.3f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the activity only weakly, so messages still queued after the screen closes do not keep
     * it in memory.
     */
    private static class SearchHandler extends Handler {

        public WeakReference<SearchActivity> activityRef;

        public SearchHandler(SearchActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message message) {
            SearchActivity activity = this.activityRef.get();

            // Drops results that arrive after the activity has gone, before any of its views are
            // touched.
            if (AppCompatDelegateImpl.Helpers.isActivityGone(activity)) {
                return;
            }
            // Code 0 carries a result list from SearchThread in obj.
            if (message.what == 0) {
                List<SearchItem> results = (List) message.obj;
                activity.results = results;

                // The first results create and attach the adapter. Later results only notify it,
                // and it then reads the list just stored through getCount and getView.
                if (activity.adapter == null) {
                    activity.adapter = activity.new SearchAdapter();

                    activity.resultList.setAdapter(activity.adapter);
                } else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Runs one search off the main thread. The watcher argument is not kept.
     */
    public class SearchThread extends Thread {

        public SearchThread(SearchTextWatcher watcher) {
        }

        @Override
        public void run() {
            // The term is read when the thread runs, so it is the box's text at that moment, not
            // when the thread was created.
            String term = searchEdit.getText().toString();
            // The index is built once and kept in the static ContactSearcher.instance. Later
            // searches, and later instances of this screen in the same process, reuse it.
            if (ContactSearcher.instance == null) {
                ContactSearcher searcher = new ContactSearcher();
                // Pinyin output is set to carry no tone marks before the index is built from the
                // names.
                ContactSearcher.pinyinFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
                // The index is the countrycode table seeded at launch, names joined by calling code.
                List<String> codes = new ArrayList<>();
                HashMap<String, String> names = new HashMap<>();
                ScannerDatabase db = new ScannerDatabase(SearchActivity.this).open();
                // Groups countries by calling code. For rows ("1","A"), ("1","B") and ("44","C"),
                // codes becomes ["1","44"] and names becomes {"1":"A/B","44":"C"}. SQLite gives no
                // fixed order for the names inside one group.
                Cursor cursor = db.database.rawQuery("select areacode, group_concat(country, '/') from countrycode group by areacode", null);
                while (cursor.moveToNext()) {
                    codes.add(cursor.getString(0));
                    names.put(cursor.getString(0), cursor.getString(1));
                }
                cursor.close();
                db.close();
                searcher.buildIndex(SearchActivity.this, codes, names);
                // Stored only after buildIndex has returned, so the field is set only once the
                // index is complete.
                ContactSearcher.instance = searcher;
            }
            ArrayList<SearchItem> items = ContactSearcher.instance.search(term);

            // The hits are sent as code 0 with the list in obj. SearchHandler applies them on the
            // main thread.
            Message msg = handler.obtainMessage();
            msg.what = 0;
            msg.obj = items;
            handler.sendMessage(msg);
        }
    }

    /**
     * Gives code that holds a SearchActivity access to its delete button.
     */
    public static RelativeLayout getDeleteButton(SearchActivity s) { return s.deleteButton; }
}
