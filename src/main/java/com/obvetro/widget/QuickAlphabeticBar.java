/*
 * A touch-driven index strip of A–Z plus "#" that scrolls a ListView to the first item filed under
 * the touched letter. attachToLayout binds the surrounding layout (the letter views, the popup
 * letter and the theme colour), and setListView supplies the list; onTouchEvent only acts once
 * both have run. Each down or move maps the touch y to one of 27 equal slices and looks that
 * letter up in alphaIndexer, falling back to the nearest letter present. It then scrolls the list
 * and shows the popup letter, which HideLetterHandler hides 1.5 s after the last update. On down
 * and up, an oval indicator slides between letter rows, and previousIndex carries its resting slot
 * from one gesture to the next.
 */
package com.obvetro.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.dialog.AlphabeticBarColorUpdater;

import com.obvetro.truer.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * The button itself receives the touches; all visible letters, the popup and the indicator live in
 * the RelativeLayout handed to attachToLayout.
 */
public class QuickAlphabeticBar extends ImageButton {
    /**
     * Array order defines the slot index used everywhere: 0..25 are A..Z and 26 is "#". The touch
     * mapping, getLetterView and setPressedTextColor all assume this order and the fixed count of
     * 27.
     */
    public String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Keys are matched by exact string in containsKey, so their case must match the entries of
     * letters, while the nearest-letter fallback compares ignoring case. Values are adapter
     * positions that do not count ListView header views; onTouchEvent adds the header count
     * itself.
     */
    public HashMap<String, Integer> alphaIndexer = new HashMap<>();
    public ListView listView;
    public LinearLayout letterContainer;
    public TextView selectedLetterView;
    public ImageView indicatorView;
    /**
     * Bar height in pixels, stored only by the first setHeight call; later touches reuse it even
     * if the view is resized.
     */
    public float height;
    public int currentIndex = 0;
    public int previousIndex; //指示圆点上次停留的字母位置
    public int overlayIndex; //所选字母没有条目时就近字母的位置，否则为-1
    public RelativeLayout parentLayout;
    /**
     * Set by attachToLayout; onTouchEvent ignores touches until this and hasListView are both
     * true.
     */
    public boolean hasLayout = false;
    public boolean hasListView = false;
    public Context context;
    /**
     * Filled in attachToLayout and read by setHeight for the indicator, so attachToLayout has to
     * run before the first touch.
     */
    public int themeColor;
    public HideLetterHandler uiHandler;
    /**
     * Created in attachToLayout and null until then; ACTION_UP checks for null before posting to
     * it.
     */
    public Handler delayHandler;

    //索引栏中的各个字母
    public TextView poundLetterView;
    public TextView aLetterView;
    public TextView bLetterView;
    public TextView cLetterView;
    public TextView dLetterView;
    public TextView eLetterView;
    public TextView fLetterView;
    public TextView gLetterView;
    public TextView hLetterView;
    public TextView iLetterView;
    public TextView jLetterView;
    public TextView kLetterView;
    public TextView lLetterView;
    public TextView mLetterView;
    public TextView nLetterView;
    public TextView oLetterView;
    public TextView pLetterView;
    public TextView qLetterView;
    public TextView rLetterView;
    public TextView sLetterView;
    public TextView tLetterView;
    public TextView uLetterView;
    public TextView vLetterView;
    public TextView wLetterView;
    public TextView xLetterView;
    public TextView yLetterView;
    public TextView zLetterView;


    /**
     * The hide handler is created here, so it exists before any touch can send it a message.
     */
    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        uiHandler = new HideLetterHandler(this);
    }

    /**
     * Static accessors that read the given bar's fields; HideLetterHandler uses
     * getSelectedLetterView to reach the popup.
     */
    public static int getOverlayIndex(QuickAlphabeticBar bar) {
        return bar.overlayIndex;
    }

    public static int getCurrentIndex(QuickAlphabeticBar bar) {
        return bar.currentIndex;
    }

    public static TextView getSelectedLetterView(QuickAlphabeticBar bar) {
        return bar.selectedLetterView;
    }

    /**
     * Holds the bar only weakly, so a pending delayed message does not keep the view reachable; if
     * the bar is gone when the message arrives, nothing happens.
     */
    private static class HideLetterHandler extends Handler {

        public WeakReference<QuickAlphabeticBar> barRef;

        public HideLetterHandler(QuickAlphabeticBar bar) {
            barRef = new WeakReference<>(bar);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            QuickAlphabeticBar bar = barRef.get();
            if (bar == null) {
                return;
            }
            // Every message hides the popup; onTouchEvent only sends what == 0, after a 1500 ms
            // delay.
            getSelectedLetterView(bar).setVisibility(GONE);
        }
    }

    /**
     * 传入快速索引的字母s集合
     *
     * @param alphaIndexer 快速索引的字母表
     */
    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        // String literals are interned, so this lock is the same object that onTouchEvent holds,
        // and the map cannot be swapped in the middle of a touch pass that is iterating it.
        synchronized ("alphaIndexer") {
            this.alphaIndexer = alphaIndexer;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        synchronized ("alphaIndexer") {
            if (hasListView && hasLayout) {
                // Lazily builds the indicator on the first handled touch, when getHeight is
                // already laid out; later calls do nothing because letterContainer is then set.
                setHeight(getHeight());
                float y = event.getY();
                int index;
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        resetLetterColors();
                        // Touches above the top edge are clamped to y = 0 and so select "A".
                        if (y < 0) {
                            y = 0;
                        }
                        // Each slot is height / 27 pixels. With height 540, a slot is 20 px, and y
                        // = 45 gives 45 / 20 = 2.25, so index 2, which is "C". y = 540 gives 27.
                        index = (int) (y / (height / 27.0f));
                        // Touches below the last slot give an index of 27 or more and skip the
                        // lookup, though the animation code after this block still runs with the
                        // old indexes.
                        if (index < 27) {
                            String k = letters[index];
                            // "0" marks "no match". Its folded character '0' (48) is at least 49
                            // away from any letter, while two letters differ by at most 25, so the
                            // first letter key in the loop always replaces it. For k = "C", "0"
                            // scores |48 − 99| = 51, while "D" scores 1.
                            String nearest = "0";
                            if (alphaIndexer.containsKey(k)) {
                                currentIndex = index;
                                overlayIndex = -1;
                            } else {
                                //所选字母没有条目时，找最接近的字母
                                for (String s : alphaIndexer.keySet()) {
                                    int distance;
                                    int nearestDistance;
                                    if (!k.equals("#")) {
                                        distance = Math.abs(s.compareToIgnoreCase(k));
                                        nearestDistance = Math.abs(nearest.compareToIgnoreCase(k));
                                    } else {
                                        distance = Math.abs(s.compareToIgnoreCase("z"));
                                        nearestDistance = Math.abs(nearest.compareToIgnoreCase("z"));
                                    }
                                    if (distance < nearestDistance) {
                                        currentIndex = index;
                                        // Slot of the chosen key: "d" or "D" gives 3. A key
                                        // outside A–Z gives a value outside 0..25, which
                                        // getLetterView maps to the "#" view.
                                        overlayIndex = s.compareToIgnoreCase("a");
                                        nearest = s;
                                    }
                                }
                                // With an empty map, k stays "0" and nothing scrolls or shows;
                                // currentIndex and overlayIndex then keep their values from the
                                // previous touch.
                                k = nearest;
                            }
                            if (!k.equals("0")) {
                                // At this point k is always a key of the map, either the exact
                                // match or the nearest key chosen above.
                                int j = alphaIndexer.get(k);
                                if (listView.getHeaderViewsCount() > 0) {
                                    listView.setSelectionFromTop(j + listView.getHeaderViewsCount(), -1);//加上头布局数量，减少到上方的距离。
                                } else {
                                    listView.setSelectionFromTop(j, -1);
                                }
                                // The popup shows the letter under the finger, not the fallback
                                // letter that the list was scrolled to.
                                selectedLetterView.setText(letters[index]);
                                selectedLetterView.setVisibility(VISIBLE);
                                // Removing the pending message before sending a new one restarts
                                // the 1.5 s timer, so the popup stays visible while the finger
                                // keeps moving.
                                uiHandler.removeMessages(0);
                                uiHandler.sendEmptyMessageDelayed(0, 1500L);
                            }
                        }
                        // On ACTION_DOWN, the indicator only slides here when the touched letter
                        // fell back to a nearest one. In the exact-match case it moves on
                        // ACTION_UP instead.
                        if (action == MotionEvent.ACTION_DOWN && overlayIndex != -1) {
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.ABSOLUTE, getLetterView(previousIndex).getTop(), Animation.ABSOLUTE, getLetterView(currentIndex).getTop());
                            animation.setDuration(100);
                            animation.setRepeatCount(0);
                            animation.setFillAfter(true);
                            indicatorView.startAnimation(animation);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (delayHandler != null) {
                            // Runs the colour updater 200 ms after release, matching the length of
                            // the longer slide below.
                            delayHandler.postDelayed(new AlphabeticBarColorUpdater(this), 200);
                        }
                        // After a fallback, the indicator slides from the touched row to the row
                        // of the letter the list actually scrolled to.
                        if (overlayIndex != -1) {
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.ABSOLUTE, getLetterView(currentIndex).getTop(), Animation.ABSOLUTE, getLetterView(overlayIndex).getTop());
                            animation.setDuration(100);
                            animation.setRepeatCount(0);
                            animation.setFillAfter(true);
                            indicatorView.startAnimation(animation);
                        } else {
                            TranslateAnimation animation = new TranslateAnimation(
                                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                    Animation.ABSOLUTE, getLetterView(previousIndex).getTop(), Animation.ABSOLUTE, getLetterView(currentIndex).getTop());
                            animation.setDuration(200);
                            animation.setRepeatCount(0);
                            animation.setFillAfter(true);
                            indicatorView.startAnimation(animation);
                        }
                        // Records where the indicator now rests, so the next animation starts from
                        // the same row this one ended on.
                        if (overlayIndex == -1) {
                            previousIndex = currentIndex;
                        } else {
                            previousIndex = overlayIndex;
                        }
                        break;
                    default:
                        break;
                }
            }
            // The ImageButton's own handling, such as pressed state and click, runs for every
            // event, including ones ignored above.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Only the first call does anything. It needs parentLayout, and so attachToLayout, to have run
     * already; onTouchEvent ensures this through hasLayout.
     */
    public void setHeight(float height) {
        if (letterContainer == null) {
            this.height = height;
            letterContainer = parentLayout.findViewById(R.id.ll_showSelectedLetter);
            indicatorView = new ImageView(context);
            GradientDrawable finalDrawable = new GradientDrawable();
            finalDrawable.setShape(GradientDrawable.OVAL);
            // The oval is one slot tall plus 1.5, truncated: height 540 gives 20 + 1.5 = 21.5, so
            // 21 px square.
            int finalHeight = (int) (height / 27.0f + 1.5);
            finalDrawable.setSize(finalHeight, finalHeight);
            finalDrawable.setColor(themeColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                indicatorView.setBackground(finalDrawable);
            } else {
                indicatorView.setBackgroundDrawable(finalDrawable);
            }
            LinearLayout.LayoutParams IndexParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            IndexParams.topMargin = 0;
            // The indicator is appended to the container found in parentLayout, with a top margin
            // of 0; its later position comes only from the translate animations.
            letterContainer.addView(indicatorView, IndexParams);
            // Highlights the letter at currentIndex in white once the indicator exists.
            setPressedTextColor(currentIndex);
        }
    }

    public void setListView(ListView lv) {
        hasListView = true;
        this.listView = lv;
    }

    @Override
    public void setPressed(boolean pressed) {
        // A press on the parent does not switch on this button's pressed state, while releasing it
        // always goes through. The cast assumes the parent is a View.
        if (pressed && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }

    /**
     * Whitens the one letter view for a slot in the order of letters. Positions outside 0..26
     * change nothing. It looks the view up by id in parentLayout rather than using the fields.
     */
    public void setPressedTextColor(int position) {
        if (position == 26) {
            TextView v_pound = parentLayout.findViewById(R.id.v_pound);
            v_pound.setTextColor(Color.WHITE);
        } else if (position == 0) {
            TextView v_a = parentLayout.findViewById(R.id.v_a);
            v_a.setTextColor(Color.WHITE);
        } else if (position == 1) {
            TextView v_b = parentLayout.findViewById(R.id.v_b);
            v_b.setTextColor(Color.WHITE);
        } else if (position == 2) {
            TextView v_c = parentLayout.findViewById(R.id.v_c);
            v_c.setTextColor(Color.WHITE);
        } else if (position == 3) {
            TextView v_d = parentLayout.findViewById(R.id.v_d);
            v_d.setTextColor(Color.WHITE);
        } else if (position == 4) {
            TextView v_e = parentLayout.findViewById(R.id.v_e);
            v_e.setTextColor(Color.WHITE);
        } else if (position == 5) {
            TextView v_f = parentLayout.findViewById(R.id.v_f);
            v_f.setTextColor(Color.WHITE);
        } else if (position == 6) {
            TextView v_g = parentLayout.findViewById(R.id.v_g);
            v_g.setTextColor(Color.WHITE);
        } else if (position == 7) {
            TextView v_h = parentLayout.findViewById(R.id.v_h);
            v_h.setTextColor(Color.WHITE);
        } else if (position == 8) {
            TextView v_i = parentLayout.findViewById(R.id.v_i);
            v_i.setTextColor(Color.WHITE);
        } else if (position == 9) {
            TextView v_j = parentLayout.findViewById(R.id.v_j);
            v_j.setTextColor(Color.WHITE);
        } else if (position == 10) {
            TextView v_k = parentLayout.findViewById(R.id.v_k);
            v_k.setTextColor(Color.WHITE);
        } else if (position == 11) {
            TextView v_l = parentLayout.findViewById(R.id.v_l);
            v_l.setTextColor(Color.WHITE);
        } else if (position == 12) {
            TextView v_m = parentLayout.findViewById(R.id.v_m);
            v_m.setTextColor(Color.WHITE);
        } else if (position == 13) {
            TextView v_n = parentLayout.findViewById(R.id.v_n);
            v_n.setTextColor(Color.WHITE);
        } else if (position == 14) {
            TextView v_o = parentLayout.findViewById(R.id.v_o);
            v_o.setTextColor(Color.WHITE);
        } else if (position == 15) {
            TextView v_p = parentLayout.findViewById(R.id.v_p);
            v_p.setTextColor(Color.WHITE);
        } else if (position == 16) {
            TextView v_q = parentLayout.findViewById(R.id.v_q);
            v_q.setTextColor(Color.WHITE);
        } else if (position == 17) {
            TextView v_r = parentLayout.findViewById(R.id.v_r);
            v_r.setTextColor(Color.WHITE);
        } else if (position == 18) {
            TextView v_s = parentLayout.findViewById(R.id.v_s);
            v_s.setTextColor(Color.WHITE);
        } else if (position == 19) {
            TextView v_t = parentLayout.findViewById(R.id.v_t);
            v_t.setTextColor(Color.WHITE);
        } else if (position == 20) {
            TextView v_u = parentLayout.findViewById(R.id.v_u);
            v_u.setTextColor(Color.WHITE);
        } else if (position == 21) {
            TextView v_v = parentLayout.findViewById(R.id.v_v);
            v_v.setTextColor(Color.WHITE);
        } else if (position == 22) {
            TextView v_w = parentLayout.findViewById(R.id.v_w);
            v_w.setTextColor(Color.WHITE);
        } else if (position == 23) {
            TextView v_x = parentLayout.findViewById(R.id.v_x);
            v_x.setTextColor(Color.WHITE);
        } else if (position == 24) {
            TextView v_y = parentLayout.findViewById(R.id.v_y);
            v_y.setTextColor(Color.WHITE);
        } else if (position == 25) {
            TextView v_z = parentLayout.findViewById(R.id.v_z);
            v_z.setTextColor(Color.WHITE);
        }
    }

    /**
     * extractAlpha keeps only the drawable's alpha mask, and drawing a mask with a Paint fills it
     * with the paint colour. The result is the pressed-letter background shape in the given
     * colour, at its original size and config.
     */
    public Bitmap createTintedBitmap(int color) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap originalBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.quickalphabeticbar_pressed_letter_bg, options);
        Bitmap resultBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(originalBitmap.extractAlpha(), matrix, paint);
        return resultBitmap;
    }

    /**
     * Maps a slot to the letter view fetched in attachToLayout; it returns null before that call.
     * Every position outside 0..25, including 26 and negatives, yields the "#" view.
     */
    public final TextView getLetterView(int position) {
        TextView thisLetterView = null;
        if (position == 26) {
            thisLetterView = poundLetterView;
        } else if (position == 0) {
            thisLetterView = aLetterView;
        } else if (position == 1) {
            thisLetterView = bLetterView;
        } else if (position == 2) {
            thisLetterView = cLetterView;
        } else if (position == 3) {
            thisLetterView = dLetterView;
        } else if (position == 4) {
            thisLetterView = eLetterView;
        } else if (position == 5) {
            thisLetterView = fLetterView;
        } else if (position == 6) {
            thisLetterView = gLetterView;
        } else if (position == 7) {
            thisLetterView = hLetterView;
        } else if (position == 8) {
            thisLetterView = iLetterView;
        } else if (position == 9) {
            thisLetterView = jLetterView;
        } else if (position == 10) {
            thisLetterView = kLetterView;
        } else if (position == 11) {
            thisLetterView = lLetterView;
        } else if (position == 12) {
            thisLetterView = mLetterView;
        } else if (position == 13) {
            thisLetterView = nLetterView;
        } else if (position == 14) {
            thisLetterView = oLetterView;
        } else if (position == 15) {
            thisLetterView = pLetterView;
        } else if (position == 16) {
            thisLetterView = qLetterView;
        } else if (position == 17) {
            thisLetterView = rLetterView;
        } else if (position == 18) {
            thisLetterView = sLetterView;
        } else if (position == 19) {
            thisLetterView = tLetterView;
        } else if (position == 20) {
            thisLetterView = uLetterView;
        } else if (position == 21) {
            thisLetterView = vLetterView;
        } else if (position == 22) {
            thisLetterView = wLetterView;
        } else if (position == 23) {
            thisLetterView = xLetterView;
        } else if (position == 24) {
            thisLetterView = yLetterView;
        } else if (position == 25) {
            thisLetterView = zLetterView;
        } else {
            thisLetterView = poundLetterView;
        }
        return thisLetterView;
    }

    /**
     * Must run before touches are handled. It sets hasLayout, fetches every view the touch path
     * uses, and fixes themeColor, which setHeight reads for the indicator.
     */
    public void attachToLayout(RelativeLayout shelf) {
        hasLayout = true;
        parentLayout = shelf;
        selectedLetterView = shelf.findViewById(R.id.tv_showSelectedLetter);
        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "zimu.ttf");
        selectedLetterView.setTypeface(typeface);
        themeColor = AppCompatDelegateImpl.Helpers.color(R.color.theme);
        // The same theme colour tints both the popup background here and the indicator oval built
        // later in setHeight.
        Bitmap tintedBitmap = createTintedBitmap(themeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            selectedLetterView.setBackground(new BitmapDrawable(context.getResources(), tintedBitmap));
        } else {
            selectedLetterView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), tintedBitmap));
        }
        // The popup stays hidden until a touch finds a letter to show.
        selectedLetterView.setVisibility(GONE);
        poundLetterView = shelf.findViewById(R.id.v_pound);
        aLetterView = shelf.findViewById(R.id.v_a);
        bLetterView = shelf.findViewById(R.id.v_b);
        cLetterView = shelf.findViewById(R.id.v_c);
        dLetterView = shelf.findViewById(R.id.v_d);
        eLetterView = shelf.findViewById(R.id.v_e);
        fLetterView = shelf.findViewById(R.id.v_f);
        gLetterView = shelf.findViewById(R.id.v_g);
        hLetterView = shelf.findViewById(R.id.v_h);
        iLetterView = shelf.findViewById(R.id.v_i);
        jLetterView = shelf.findViewById(R.id.v_j);
        kLetterView = shelf.findViewById(R.id.v_k);
        lLetterView = shelf.findViewById(R.id.v_l);
        mLetterView = shelf.findViewById(R.id.v_m);
        nLetterView = shelf.findViewById(R.id.v_n);
        oLetterView = shelf.findViewById(R.id.v_o);
        pLetterView = shelf.findViewById(R.id.v_p);
        qLetterView = shelf.findViewById(R.id.v_q);
        rLetterView = shelf.findViewById(R.id.v_r);
        sLetterView = shelf.findViewById(R.id.v_s);
        tLetterView = shelf.findViewById(R.id.v_t);
        uLetterView = shelf.findViewById(R.id.v_u);
        vLetterView = shelf.findViewById(R.id.v_v);
        wLetterView = shelf.findViewById(R.id.v_w);
        xLetterView = shelf.findViewById(R.id.v_x);
        yLetterView = shelf.findViewById(R.id.v_y);
        zLetterView = shelf.findViewById(R.id.v_z);

        // A no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one.
        delayHandler = new Handler();

        int count = letters.length;
        TextView letterView = (TextView) shelf.findViewById(R.id.tv_currentAlpha);
    }

    /**
     * Puts every one of the 27 letter views back to the same fixed colour before each down or
     * move, clearing any white highlight.
     */
    public void resetLetterColors() {
        TextView v_pound = parentLayout.findViewById(R.id.v_pound);
        v_pound.setTextColor(-6710887);
        TextView v_a = parentLayout.findViewById(R.id.v_a);
        v_a.setTextColor(-6710887);
        TextView v_b = parentLayout.findViewById(R.id.v_b);
        v_b.setTextColor(-6710887);
        TextView v_c = parentLayout.findViewById(R.id.v_c);
        v_c.setTextColor(-6710887);
        TextView v_d = parentLayout.findViewById(R.id.v_d);
        v_d.setTextColor(-6710887);
        TextView v_e = parentLayout.findViewById(R.id.v_e);
        v_e.setTextColor(-6710887);
        TextView v_f = parentLayout.findViewById(R.id.v_f);
        v_f.setTextColor(-6710887);
        TextView v_g = parentLayout.findViewById(R.id.v_g);
        v_g.setTextColor(-6710887);
        TextView v_h = parentLayout.findViewById(R.id.v_h);
        v_h.setTextColor(-6710887);
        TextView v_i = parentLayout.findViewById(R.id.v_i);
        v_i.setTextColor(-6710887);
        TextView v_j = parentLayout.findViewById(R.id.v_j);
        v_j.setTextColor(-6710887);
        TextView v_k = parentLayout.findViewById(R.id.v_k);
        v_k.setTextColor(-6710887);
        TextView v_l = parentLayout.findViewById(R.id.v_l);
        v_l.setTextColor(-6710887);
        TextView v_m = parentLayout.findViewById(R.id.v_m);
        v_m.setTextColor(-6710887);
        TextView v_n = parentLayout.findViewById(R.id.v_n);
        v_n.setTextColor(-6710887);
        TextView v_o = parentLayout.findViewById(R.id.v_o);
        v_o.setTextColor(-6710887);
        TextView v_p = parentLayout.findViewById(R.id.v_p);
        v_p.setTextColor(-6710887);
        TextView v_q = parentLayout.findViewById(R.id.v_q);
        v_q.setTextColor(-6710887);
        TextView v_r = parentLayout.findViewById(R.id.v_r);
        v_r.setTextColor(-6710887);
        TextView v_s = parentLayout.findViewById(R.id.v_s);
        v_s.setTextColor(-6710887);
        TextView v_t = parentLayout.findViewById(R.id.v_t);
        v_t.setTextColor(-6710887);
        TextView v_u = parentLayout.findViewById(R.id.v_u);
        v_u.setTextColor(-6710887);
        TextView v_v = parentLayout.findViewById(R.id.v_v);
        v_v.setTextColor(-6710887);
        TextView v_w = parentLayout.findViewById(R.id.v_w);
        v_w.setTextColor(-6710887);
        TextView v_x = parentLayout.findViewById(R.id.v_x);
        v_x.setTextColor(-6710887);
        TextView v_y = parentLayout.findViewById(R.id.v_y);
        v_y.setTextColor(-6710887);
        TextView v_z = parentLayout.findViewById(R.id.v_z);
        v_z.setTextColor(-6710887);
    }
}
