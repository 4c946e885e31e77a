/*
 * Builds a full-width search-filter dialog with five rows (sex, expectation, relationship status,
 * figure, video). Tapping a row opens a RadioDialog preselected from the row's text, and that
 * dialog's confirm listener saves the choice to AppPreferences and writes its description back
 * into the row. A clear icon empties its row and the row's saved key. Search sets
 * KEY_CONDITION_BOOLEAN from the row texts and rebuilds a fingerprint of the saved values with
 * restoreSelections. Only when that fingerprint differs from lastCondition does it tell the
 * FindFragment behind the DialogCallbackAdapter to empty its list and reload.
 */
package app.dialog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegateImpl;

import app.model.UserProfile.ExpectationType;
import app.model.UserProfile.FigureType;
import app.model.UserProfile.Gender;
import app.model.UserProfile.RelationStatus;
import app.ui.callbacks.DialogCallbackAdapter;
import app.ui.callbacks.FindFragment;
import app.util.AppPreferences;
import app.util.UiHelper;

import com.obvetro.truer.R;

/**
 * The dialog is the click listener for all of its own rows, icons and buttons, so onClick
 * dispatches on the view id.
 */
public class ConditionDialog implements View.OnClickListener
{
	/**
	 * Declares no methods; the Search step casts searchListener to DialogCallbackAdapter, so the
	 * object assigned here must be of that type.
	 */
	public interface OnSearchListener
	{
	}

	public Dialog dialog;
	public Activity activity;

	public ImageView sexClear;
	public ImageView expectClear;
	public ImageView emotionClear;
	public ImageView figureClear;
	public ImageView videoClear;

	public TextView sexText;
	public TextView expectText;
	public TextView emotionText;
	public TextView figureText;
	public TextView videoText;

	/**
	 * Fingerprint of the previous search, compared with the string from restoreSelections. A null
	 * value always counts as changed, because equals(null) returns false.
	 */
	public String lastCondition;

	/**
	 * When this is null, Search only writes the saved flag; nothing is dismissed and no reload
	 * happens.
	 */
	public OnSearchListener searchListener;

	/**
	 * These static accessors let confirm listeners in this package, such as FigureClickListener
	 * and VideoClickListener, write into the rows.
	 */
	public static TextView getSexText(final ConditionDialog conditionDialog)
	{
		return conditionDialog.sexText;
	}

	public static TextView getExpectText(final ConditionDialog conditionDialog)
	{
		return conditionDialog.expectText;
	}

	public static TextView getEmotionText(final ConditionDialog conditionDialog)
	{
		return conditionDialog.emotionText;
	}

	public static TextView getFigureText(final ConditionDialog conditionDialog)
	{
		return conditionDialog.figureText;
	}

	public static TextView getVideoText(final ConditionDialog conditionDialog)
	{
		return conditionDialog.videoText;
	}

	/**
	 * Inflates and styles the layout, then wires the listeners. The text and clear views are kept
	 * in fields because onClick and the restore methods reuse them. Saved choices appear only
	 * after applySavedConditions or restoreSelections is called.
	 */
	public ConditionDialog(final Activity Activity)
	{
		this.activity = Activity;

		final View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_condition, null);
		this.dialog = new Dialog(this.activity, R.style.dialog_condition);
		{
			// Setting the minimum width to the display width makes the content span the screen.
			// Cancelable lets the back key close the dialog.
			view.setMinimumWidth(this.activity.getWindowManager().getDefaultDisplay().getWidth());
			this.dialog.setCancelable(true);
			this.dialog.setContentView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}

		final ImageView imageMagnifier = view.findViewById(R.id.iv_top);
		{
			imageMagnifier.setImageBitmap(UiHelper.createTintedBitmap(R.mipmap.search, 0xFF999999));
		}

		final LinearLayout layoutCondition = view.findViewById(R.id.condition_layout);
		{
			// Corner radii are given in dp and converted to pixels, so the rounding looks the same
			// on every screen density.
			layoutCondition.setBackground(UiHelper.createRoundedDrawable(0xFFE5E5E3, (float) AppCompatDelegateImpl.Helpers.dp2px(30.0F)));
		}

		// A single white rounded drawable is shared as the background of all five rows.
		final GradientDrawable drawableWhite = UiHelper.createRoundedDrawable(0xFFFFFFFF, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0F));

		final LinearLayout layoutSex = view.findViewById(R.id.condition_layout_sex);
		{
			layoutSex.setBackground(drawableWhite);
		}

		final LinearLayout layoutExpect = view.findViewById(R.id.condition_layout_expect);
		{
			layoutExpect.setBackground(drawableWhite);
		}

		final LinearLayout layoutEmotion = view.findViewById(R.id.condition_layout_emotion);
		{
			layoutEmotion.setBackground(drawableWhite);
		}

		final LinearLayout layoutFigure = view.findViewById(R.id.condition_layout_figure);
		{
			layoutFigure.setBackground(drawableWhite);
		}

		final LinearLayout layoutVideo = view.findViewById(R.id.condition_layout_video);
		{
			layoutVideo.setBackground(drawableWhite);
		}

		final GradientDrawable drawableGray = UiHelper.createRoundedDrawable(0xFFCCCCCC, (float) AppCompatDelegateImpl.Helpers.dp2px(40.0F));

		final TextView condition_cancel = view.findViewById(R.id.condition_cancel);
		{
			condition_cancel.setBackground(drawableGray);
		}

		final GradientDrawable drawableOrange = UiHelper.createRoundedDrawable(0xFFEFD03A, (float) AppCompatDelegateImpl.Helpers.dp2px(50.0F));

		final TextView condition_search = view.findViewById(R.id.condition_search);
		{
			condition_search.setBackground(drawableOrange);
		}

		this.sexClear = view.findViewById(R.id.condition_sex_clear);
		this.expectClear = view.findViewById(R.id.condition_expect_clear);
		this.emotionClear = view.findViewById(R.id.condition_emotion_clear);
		this.figureClear = view.findViewById(R.id.condition_figure_clear);
		this.videoClear = view.findViewById(R.id.condition_video_clear);

		// One tinted bitmap is built once and reused for all five clear icons.
		final Bitmap bitmapClear = UiHelper.createTintedBitmap(R.mipmap.warning_close, 0xFF000000);
		{
			this.sexClear.setImageBitmap(bitmapClear);
			this.expectClear.setImageBitmap(bitmapClear);
			this.emotionClear.setImageBitmap(bitmapClear);
			this.figureClear.setImageBitmap(bitmapClear);
			this.videoClear.setImageBitmap(bitmapClear);
		}

		this.sexClear.setOnClickListener(this);
		this.expectClear.setOnClickListener(this);
		this.emotionClear.setOnClickListener(this);
		this.figureClear.setOnClickListener(this);
		this.videoClear.setOnClickListener(this);

		this.sexText = view.findViewById(R.id.condition_sex);
		this.expectText = view.findViewById(R.id.condition_expect);
		this.emotionText = view.findViewById(R.id.condition_emotion);
		this.figureText = view.findViewById(R.id.condition_figure);
		this.videoText = view.findViewById(R.id.condition_video);

		condition_search.setOnClickListener(this);
		condition_cancel.setOnClickListener(this);
		layoutSex.setOnClickListener(this);
		layoutExpect.setOnClickListener(this);
		layoutEmotion.setOnClickListener(this);
		layoutFigure.setOnClickListener(this);
		layoutVideo.setOnClickListener(this);

	}

	/**
	 * Any exception thrown while dismissing is printed and swallowed instead of reaching the
	 * caller.
	 */
	public void dismiss()
	{
		try
		{
			if (this.dialog != null)
			{
				this.dialog.dismiss();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Refills each row from its saved key and returns the saved values joined with no separator,
	 * in sex, expect, emotion, figure, video order, as a fingerprint of the filter. For example, a
	 * saved figure name plus video "1" gives that name followed by "1". When the flag is false, it
	 * returns an empty string and leaves the rows untouched.
	 */
	public final String restoreSelections()
	{
		String condition = "";

		final boolean isChecked = AppPreferences.getInstance().getBoolean("KEY_CONDITION_BOOLEAN");
		if (isChecked)
		{
			{
				final String sex = AppPreferences.getInstance().getString("KEY_CONDITION_SEX");
				if (!TextUtils.isEmpty(sex))
				{
					// valueOf expects an exact enum constant name, like the figure.name() that
					// FigureClickListener saves. Any other non-empty string makes it throw
					// IllegalArgumentException.
					final Gender gender = Gender.valueOf(sex);
					this.sexText.setText(gender.getDescription());
					condition += sex;
				}
			}
			{
				final String expect = AppPreferences.getInstance().getString("KEY_CONDITION_EXPECT");
				if (!TextUtils.isEmpty(expect))
				{
					final ExpectationType expectation = ExpectationType.valueOf(expect);
					this.expectText.setText(expectation.getDescription());
					condition += expect;
				}
			}
			{
				final String emotion = AppPreferences.getInstance().getString("KEY_CONDITION_EMOTION");
				if (!TextUtils.isEmpty(emotion))
				{
					final RelationStatus status = RelationStatus.valueOf(emotion);
					this.emotionText.setText(status.getDescription());
					condition += emotion;
				}
			}
			{
				final String figure = AppPreferences.getInstance().getString("KEY_CONDITION_FIGURE");
				if (!TextUtils.isEmpty(figure))
				{
					final FigureType type = FigureType.valueOf(figure);
					this.figureText.setText(type.getDescription());
					condition += figure;
				}
			}
			{
				final String video = AppPreferences.getInstance().getString("KEY_CONDITION_VIDEO");
				// Only "1" counts here. Any other non-empty video value adds nothing to the
				// fingerprint and leaves the row text unchanged.
				if (!TextUtils.isEmpty(video) && video.equals("1"))
				{
					this.videoText.setText(R.string.search_authorized);
					condition += video;
				}
			}
		}
		return condition;
	}

	/**
	 * Refills the rows exactly as restoreSelections does, but without building the fingerprint
	 * string.
	 */
	public final void applySavedConditions()
	{
		if (AppPreferences.getInstance().getBoolean("KEY_CONDITION_BOOLEAN"))
		{
			{
				final String sex = AppPreferences.getInstance().getString("KEY_CONDITION_SEX");
				if (!TextUtils.isEmpty(sex))
				{
					final Gender gender = Gender.valueOf(sex);
					this.sexText.setText(gender.getDescription());
				}
			}
			{
				final String expect = AppPreferences.getInstance().getString("KEY_CONDITION_EXPECT");
				if (!TextUtils.isEmpty(expect))
				{
					final ExpectationType expectation = ExpectationType.valueOf(expect);
					this.expectText.setText(expectation.getDescription());
				}
			}
			{
				final String emotion = AppPreferences.getInstance().getString("KEY_CONDITION_EMOTION");
				if (!TextUtils.isEmpty(emotion))
				{
					final RelationStatus status = RelationStatus.valueOf(emotion);
					this.emotionText.setText(status.getDescription());
				}
			}
			{
				final String figure = AppPreferences.getInstance().getString("KEY_CONDITION_FIGURE");
				if (!TextUtils.isEmpty(figure))
				{
					final FigureType type = FigureType.valueOf(figure);
					this.figureText.setText(type.getDescription());
				}
			}
			{
				final String video = AppPreferences.getInstance().getString("KEY_CONDITION_VIDEO");
				if (!TextUtils.isEmpty(video) && video.equals("1"))
				{
					this.videoText.setText(R.string.search_authorized);
				}
			}
		}
	}

	@Override
	public void onClick(final View v)
	{
		final Resources resources = this.activity.getResources();
		switch (v.getId())
		{
			case R.id.condition_sex_clear:
			{
				// Clearing empties the text and the saved condition, which the search reads.
				this.sexText.setText("");
				// commit writes synchronously, so the empty value is already stored when a later
				// Search reads the keys.
				AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_SEX", "").commit();
				break;
			}
			case R.id.condition_layout_sex:
			{
				final String[] options = resources.getStringArray(R.array.find_sex);
				final String currentValue = this.sexText.getText().toString().trim();
				// The position is one-based, so 0 means no option matches the row text, and a
				// later duplicate wins. Example: options A, B, C with row text "B" give 2.
				int initialOptionPos = 0;
				for (int index = 0; index < options.length; index++)
				{
					final String optionValue = options[index];
					if (optionValue.equals(currentValue))
					{
						initialOptionPos = index + 1;
					}
				}
				final RadioDialog optionDialog = new RadioDialog(
						this.activity,
						this.activity.getResources().getString(R.string.intro_text_sex),
						this.activity.getResources().getString(R.string.warning_ok),
						this.activity.getResources().getString(R.string.warning_cancel),
						options,
						initialOptionPos);
				{
					optionDialog.show();
					optionDialog.confirmListener = new SexConditionClickListener(this, optionDialog, options);
				}
				break;
			}
			case R.id.condition_expect_clear:
			{
				this.expectText.setText("");
				AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_EXPECT", "").commit();
				break;
			}
			case R.id.condition_layout_expect:
			{
				final String[] options = resources.getStringArray(R.array.expectation);
				final String currentValue = this.expectText.getText().toString().trim();
				int initialOptionPos = 0;
				for (int index = 0; index < options.length; index++)
				{
					final String optionValue = options[index];
					if (optionValue.equals(currentValue))
					{
						initialOptionPos = index + 1;
					}
				}
				final RadioDialog optionDialog = new RadioDialog(
						this.activity,
						this.activity.getResources().getString(R.string.expect_title),
						this.activity.getResources().getString(R.string.warning_ok),
						this.activity.getResources().getString(R.string.warning_cancel),
						options,
						initialOptionPos);
				{
					optionDialog.show();
					optionDialog.confirmListener = new ExpectConditionClickListener(this, optionDialog, options);
				}
				break;
			}
			case R.id.condition_emotion_clear:
			{
				this.emotionText.setText("");
				AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_EMOTION", "").commit();
				break;
			}
			case R.id.condition_layout_emotion:
			{
				final String[] options = resources.getStringArray(R.array.state);
				final String currentValue = this.emotionText.getText().toString().trim();
				int initialOptionPos = 0;
				for (int index = 0; index < options.length; index++)
				{
					final String optionValue = options[index];
					if (optionValue.equals(currentValue))
					{
						initialOptionPos = index + 1;
					}
				}
				final RadioDialog optionDialog = new RadioDialog(
						this.activity,
						this.activity.getResources().getString(R.string.emotion_title),
						this.activity.getResources().getString(R.string.warning_ok),
						this.activity.getResources().getString(R.string.warning_cancel),
						options,
						initialOptionPos);
				{
					optionDialog.show();
					optionDialog.confirmListener = new EmotionConditionClickListener(this, optionDialog, options);
				}
				break;
			}
			case R.id.condition_figure_clear:
			{
				this.figureText.setText("");
				AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_FIGURE", "").commit();
				break;
			}
			case R.id.condition_layout_figure:
			{
				final String[] options = resources.getStringArray(R.array.figureStatus);
				final String currentValue = this.figureText.getText().toString().trim();
				int initialOptionPos = 0;
				for (int index = 0; index < options.length; index++)
				{
					final String optionValue = options[index];
					if (optionValue.equals(currentValue))
					{
						initialOptionPos = index + 1;
					}
				}
				final RadioDialog optionDialog = new RadioDialog(
						this.activity,
						this.activity.getResources().getString(R.string.figure_title),
						this.activity.getResources().getString(R.string.warning_ok),
						this.activity.getResources().getString(R.string.warning_cancel),
						options,
						initialOptionPos);
				{
					optionDialog.show();
					// FigureClickListener maps the chosen label to its index plus one, which it
					// passes to FigureType.fromCode.
					optionDialog.confirmListener = new FigureClickListener(this, optionDialog, options);
				}
				break;
			}
			case R.id.condition_video_clear:
			{
				this.videoText.setText("");
				AppPreferences.getInstance().preferences.edit().putString("KEY_CONDITION_VIDEO", "").commit();
				break;
			}
			case R.id.condition_layout_video:
			{
				final String[] options = resources.getStringArray(R.array.condition_video);
				final String currentValue = this.videoText.getText().toString().trim();
				int initialOptionPos = 0;
				for (int index = 0; index < options.length; index++)
				{
					final String optionValue = options[index];
					if (optionValue.equals(currentValue))
					{
						initialOptionPos = index + 1;
					}
				}
				final RadioDialog optionDialog = new RadioDialog(
						this.activity,
						this.activity.getResources().getString(R.string.video_authentication),
						this.activity.getResources().getString(R.string.warning_ok),
						this.activity.getResources().getString(R.string.warning_cancel),
						options,
						initialOptionPos);
				{
					optionDialog.show();
					// No options array is passed here, because VideoClickListener only checks
					// whether some label was chosen.
					optionDialog.confirmListener = new VideoClickListener(this, optionDialog);
				}
				break;
			}
			case R.id.condition_cancel:
			{
				this.dismiss();
				break;
			}
			case R.id.condition_search:
			{
				// The flag follows the visible row texts, not the saved keys: any non-empty row
				// turns it on.
				if (this.sexText.getText().toString().isEmpty() &&
						this.expectText.getText().toString().isEmpty() &&
						this.emotionText.getText().toString().isEmpty() &&
						this.figureText.getText().toString().isEmpty() &&
						this.videoText.getText().toString().isEmpty())
				{
					// 保存选项
					final SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
					editor.putBoolean("KEY_CONDITION_BOOLEAN", false);
					editor.commit();
				}
				else
				{
					// 保存选项
					final SharedPreferences.Editor editor = AppPreferences.getInstance().preferences.edit();
					editor.putBoolean("KEY_CONDITION_BOOLEAN", true);
					editor.commit();
				}

				// 重新检索
				if (this.searchListener != null)
				{
					// This runs after the flag commit, so both the fingerprint and hasCondition
					// below see the new flag. It also refills the rows from storage.
					final String current = restoreSelections();
					final boolean changed = !current.equals(this.lastCondition);
					// adapter.fragment is the FindFragment whose indicator, loading view, handler
					// and user list are driven below.
					final DialogCallbackAdapter adapter = (DialogCallbackAdapter) this.searchListener;
					adapter.dialog.dismiss();
					final boolean hasCondition = AppPreferences.getInstance().getBoolean("KEY_CONDITION_BOOLEAN");
					if (hasCondition)
					{
						// The indicator reflects whether any filter is active, whether or not a
						// reload follows.
						FindFragment.getConditionIndicator(adapter.fragment).setVisibility(View.VISIBLE);
					}
					else
					{
						FindFragment.getConditionIndicator(adapter.fragment).setVisibility(View.GONE);
					}
					// Only reload the list when the search conditions differ from the last ones
					if (changed)
					{
						// The reload sends message 3 at once, then 4, 5 and 6 at 100, 200 and 300
						// ms.
						FindFragment.getLoadingView(adapter.fragment).setVisibility(View.VISIBLE);
						final Message message = FindFragment.getHandler(adapter.fragment).obtainMessage();
						message.what = 3;
						FindFragment.getHandler(adapter.fragment).sendMessage(message);
						final Handler handler = FindFragment.getHandler(adapter.fragment);
						handler.sendEmptyMessageDelayed(4, 100L);
						final Handler handler1 = FindFragment.getHandler(adapter.fragment);
						handler1.sendEmptyMessageDelayed(5, 200L);
						final Handler handler2 = FindFragment.getHandler(adapter.fragment);
						handler2.sendEmptyMessageDelayed(6, 300L);
						// Old results are cleared before a loader thread starts filling the list
						// again.
						FindFragment.getUserList(adapter.fragment).clear();
						if (hasCondition)
						{
							// With a filter active, paging restarts at 0 and LoadMoreThread runs;
							// without one, LoadFirstThread runs instead.
							FindFragment.setPageIndex(adapter.fragment, 0);
							adapter.fragment.new LoadMoreThread().start();
						}
						else
						{
							adapter.fragment.new LoadFirstThread().start();
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}
}
