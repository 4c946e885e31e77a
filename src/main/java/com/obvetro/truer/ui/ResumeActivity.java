/*
 * Shows another user's profile page. The page has a horizontal pager of avatar, photos and an
 * authorized video, the profile details, moment and gift grids, and a bottom bar for like, chat
 * and gift. onCreate binds and styles the views, then starts two jobs on a two-thread pool. Those
 * jobs load the viewer, the profile and the moments into the activity's fields and post numbered
 * messages to ResumeHandler. The handler runs on the main thread and redraws from those fields: 4
 * fills the profile, 6 the gift grid, 5 the moment grid, and 2 or 3 roll back a like or unlike
 * that failed. Actions that need a signed-in viewer store the tapped view in pendingView, start a
 * login or membership screen, and replay the click in onActivityResult when it returns RESULT_OK.
 */
package com.obvetro.truer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import androidx.appcompat.app.AppCompatDelegateImpl;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import app.dialog.BottomMenuDialog;
import app.dialog.GiftDialog;
import app.dialog.VipDialog;
import app.dialog.ConfirmDialog;
import app.model.ErrorInfo;
import app.model.Gift;
import app.model.IdLabel;
import app.model.Moment;
import app.model.UserProfile;
import app.model.Video;
import app.ui.callbacks.ResumeImageCallback;
import app.ui.callbacks.PageChangeListener;
import app.ui.callbacks.ResumeAvatarCallback;
import app.ui.callbacks.ResumeClickListener;
import app.ui.callbacks.ResumeClickProxy;
import app.ui.callbacks.ResumeDialogHelper;
import app.ui.callbacks.ResumeDownloadCallback;
import app.ui.callbacks.ResumeGiftCallback;
import app.ui.callbacks.ResumeLoadCallback;
import app.ui.callbacks.ResumeMemberConfirmListener;
import app.ui.callbacks.ResumeMenuCallback;
import app.ui.callbacks.ResumeTapListener;
import app.ui.callbacks.ResumeVideoClickListener;
import app.util.ApiClient;
import app.util.ApiException;
import app.util.AppPreferences;
import app.util.BitmapCache2;
import app.util.Downloader;
import app.util.FileUtils;
import app.util.UiHelper;

import com.obvetro.truer.R;
import com.obvetro.widget.RCVPageHori;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The activity is its own click listener for the more, like, chat, gift, moment and contact views.
 * onClick switches on the view id and ignores any id it has no case for.
 */
public class ResumeActivity extends BaseFragmentActivity
implements View.OnClickListener
{
	public View maskView;
	public ImageView bgImage;

	/**
	 * The pager's height is set to half the screen in onCreate, and its pages come from
	 * HeadAdapter.
	 */
	public RCVPageHori headPager;
	/**
	 * The adapter is created on the first profile message and reused afterwards, so later messages
	 * only call notifyDataSetChanged on it.
	 */
	public HeadAdapter adapter;
	/**
	 * dotText shows "1/N" when there are more than six pages. dotLayout holds one dot per page
	 * when there are two to six pages.
	 */
	public TextView dotText;
	public LinearLayout dotLayout;

	public ImageView moreIcon;
	
	/**
	 * This layout stays hidden until the first profile message makes it visible.
	 */
	public LinearLayout infoLayout;
    public ImageView vipIcon;
    public TextView nameText;
    public ImageView qqIcon;
    public ImageView wxIcon;
    public ImageView dyIcon;
    /**
     * Shows the number of loaded moments and opens the moment list on click. It is hidden when the
     * list is empty.
     */
    public TextView momentText;
    public ImageView sexIcon;
    /**
     * Holds the age, height and distance joined by " / ". The profile message fills it only while
     * it is empty, so the first message to reach it fixes its text for later redraws.
     */
    public TextView ageText;
    public TextView onlineText;
    public LinearLayout locationLayout;
    public TextView locationText;
    public LinearLayout signLayout;
    public TextView signText;
    public LinearLayout expectLayout;
    public TextView expectText;
    public LinearLayout aboutSelfLayout;
    public TextView aboutSelfText;
    
    /**
     * The video verification block. Its cover image is resized to giftSize by the profile message.
     */
    public RelativeLayout vidAuthLayout;
    public ImageView coverImage;
    public ImageView playIcon;
    public View verifyMask;
    
	/**
	 * The moment grid has two rows. Row one takes up to four cells, and row two is shown only when
	 * the grid holds more than four cells.
	 */
	public RelativeLayout momentLayout;
	public LinearLayout momentOneLayout;
	public LinearLayout momentTwoLayout;
	
	/**
	 * The gift grid is laid out with the same row and margin rules as the moment grid.
	 */
	public RelativeLayout giftLayout;
	public LinearLayout giftOneLayout;
	public LinearLayout giftTwoLayout;
	
	/**
	 * Holds the view whose click waits on a login or membership screen. onActivityResult replays
	 * that click on success and then clears the field.
	 */
	public View pendingView;
	
	/**
	 * The like button's selected state shows whether the viewer likes this user. onClick flips it
	 * before the request finishes, and a failure message flips it back.
	 */
	public LinearLayout likeLayout2;
	public TextView likeCountText;
	public LinearLayout chatLayout2;
	public ImageView giftIcon;

	/**
	 * The side, in pixels, of every square cell in the gift and moment grids and of the video
	 * cover. It is computed once in onCreate from the screen width.
	 */
	public int giftSize;

	public TextView closeText;

	
	/**
	 * The target user's id, read from the "userid" extra with 0 as the default. The profile,
	 * moment and blacklist requests use it.
	 */
	public long userId = 0L;
	/**
	 * Starts as the "user" extra, which may be null, and is replaced by the fresh profile in
	 * LoadProfileThread. A pool thread writes it, and the handler reads it on the main thread
	 * after a message.
	 */
	public UserProfile user;
	/**
	 * The signed-in viewer. It is null when nobody is logged in or the load has not finished. It
	 * is reloaded after a login broadcast and after a successful login or membership result.
	 */
	public UserProfile myUser;
	/**
	 * Written by LoadCommentThread just before it posts message 5, which is the only place the
	 * handler reads it.
	 */
	public List<Moment> momentList;
	
	/**
	 * Both are created in onCreate. The handler must exist before any pool task runs, because
	 * every task posts to it.
	 */
	public ResumeHandler handler;
	public ExecutorService executor;
	/**
	 * Registered on the application context rather than the activity, so onDestroy has to
	 * unregister it explicitly.
	 */
	public MyBroadcastReceiver receiver;
	
	/**
	 * A handler built on the main thread, where onCreate creates it, so handleMessage can touch
	 * views. It turns the message codes from the pool tasks, the receiver and onActivityResult
	 * into view updates.
	 */
	public static class ResumeHandler extends Handler
	{
		/**
		 * Holds the activity weakly, so messages still queued do not keep a finished activity
		 * reachable.
		 */
		public WeakReference<ResumeActivity> activityRef;
		
		public ResumeHandler(ResumeActivity activity)
		{
			this.activityRef = new WeakReference<ResumeActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			ResumeActivity activity = this.activityRef.get();
			// Skips the message when isActivityGone holds for the referenced activity. That
			// activity can be null once the weak reference has cleared.
			if (AppCompatDelegateImpl.Helpers.isActivityGone(activity))
			{
				return;
			}
			
			switch (msg.what)
			{
			case 2: // failed to like
			case 3: // failed to unlike
			{
				// msg.obj carries the text of the ApiException that LikeThread or UnlikeThread
				// caught.
				String errMsg = (String)msg.obj;
				ConfirmDialog warningDialog = new ConfirmDialog(activity, "", errMsg, 
						activity.getString(R.string.warning_i_know), "");
				warningDialog.show();
				
				// revert the like state shown before the request
				long likeCount = activity.user.getLikedCount();
				// onClick already moved the count one step before the request, so the rollback
				// moves it back. A failed like turns 11 back into 10, and a failed unlike turns 9
				// back into 10.
				if (msg.what == 2)
				{
					likeCount--;
				}
				else
				{
					likeCount++;
				}
				activity.user.setLikedCount(likeCount);
				
				activity.likeCountText.setText(String.valueOf(likeCount));
				// Restores the selected state the button had before the tap.
				activity.likeLayout2.setSelected(!activity.likeLayout2.isSelected());
				break;
			}

			case 4: // show user profile
			{
				// user is still null when no "user" extra was passed and the load has not finished
				// or has failed.
				if (activity.user == null)
				{
					break;
				}

				String text;
				
				activity.infoLayout.setVisibility(View.VISIBLE);
				activity.nameText.setText(activity.user.getName());
				
				// check if vip
				activity.vipIcon.setVisibility(TextUtils.isEmpty(activity.user.getVipExpireDate()) ? View.GONE : View.VISIBLE);
				
				// Each contact icon is shown only when the profile has a non-empty value for it.
				// Taps on these icons are handled in onClick.
				if (TextUtils.isEmpty(activity.user.getQq()))
				{
					activity.qqIcon.setVisibility(View.GONE);
				}
				else
				{
					activity.qqIcon.setVisibility(View.VISIBLE);
				}
		
				if (TextUtils.isEmpty(activity.user.getWx()))
				{
					activity.wxIcon.setVisibility(View.GONE);
				}
				else
				{
					activity.wxIcon.setVisibility(View.VISIBLE);
				}
		
				if (TextUtils.isEmpty(activity.user.getDy()))
				{
					activity.dyIcon.setVisibility(View.GONE);
				}
				else
				{
					activity.dyIcon.setVisibility(View.VISIBLE);
				}
				
				
				String sex = activity.user.getSexText();
				UserProfile.Gender gender = null;
				try
				{
					// Enum.valueOf throws for a null or unknown name. The exception is caught and
					// gender stays null, which selects the male icon below.
					gender = UserProfile.Gender.valueOf(sex);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				activity.sexIcon.setImageResource(gender == UserProfile.Gender.FEMALE ? R.mipmap.resume_female : R.mipmap.resume_male);
				
				// other info
				if (TextUtils.isEmpty(activity.ageText.getText().toString()))
				{
					// Parts are joined with " / " only after the first one. With age 25, height
					// 170 and distance text D, the result is the age string, then " / 170cm", then
					// " / D".
					text = "";
					if (!TextUtils.isEmpty(activity.user.getBirthday()))
					{
						// The age is computed by the helper from the birthday string. The birthday
						// is skipped entirely when it is empty.
						int age = AppCompatDelegateImpl.Helpers.age(activity.user.getBirthday());
						text = CommonUtils.appendString(activity, R.string.resume_age, new StringBuilder().append("").append(age));
					}
					
					int height = activity.user.getTall();
					// A height of 0 or less counts as unset and is left out of the text.
					if (height > 0)
					{
						text = CommonUtils.newBuilder(text).append(TextUtils.isEmpty(text) ? "" : " / ").append(height).append("cm").toString();
					}
					
					String distance = activity.user.getDistance();
					if (!TextUtils.isEmpty(distance))
					{
						text = CommonUtils.concat(CommonUtils.newBuilder(text), TextUtils.isEmpty(text) ? "" : " / ", distance);
					}
					else
					{
						// When the profile carries no distance text, one is computed from the
						// saved device position and the user's coordinates.
						double userLat = activity.user.getLat();
						double userLon = activity.user.getLon();
	
						double savedLat = UiHelper.getSavedLatitude();
						double savedLon = UiHelper.getSavedLongitude();
						// Any negative coordinate, on either side, skips the computed distance, so
						// in that case the text has no distance part at all.
						if (savedLat >= 0 && savedLon >= 0 && userLat >= 0 && userLon >= 0)
						{
							distance = AppCompatDelegateImpl.Helpers.distanceText(userLon, userLat, savedLon, savedLat);
							text = CommonUtils.concat(CommonUtils.newBuilder(text), TextUtils.isEmpty(text) ? "" : " / ", distance);
						}
					}
					
					activity.ageText.setText(text);
				}
				
				if (activity.user.isOnline())
				{
					activity.onlineText.setVisibility(View.VISIBLE);
					activity.onlineText.setText(R.string.resume_online);
				}	
				else
				{
					activity.onlineText.setVisibility(View.GONE);
				}
				
				// check location
				boolean disableLocation = activity.user.isDisableLocationDisplay();
				String userLoc = activity.user.getLocation();
				// The location row is hidden when the user has turned off location display or has
				// no location string.
				if (disableLocation || TextUtils.isEmpty(userLoc))
				{
					activity.locationLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.locationLayout.setVisibility(View.VISIBLE);
					activity.locationText.setText(userLoc);
				}
				
				// check signature
				text = activity.user.getSignature2();
				if (TextUtils.isEmpty(text))
				{
					activity.signLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.signLayout.setVisibility(View.VISIBLE);
					activity.signText.setText(text);
				}

				// expectation
				text = activity.user.getRequireCondition2();
				UserProfile.ExpectationType expect = activity.user.getExpectation();
				// The block shows when either an expectation value or the extra requirement text
				// exists. It is hidden only when both are missing.
				if (expect == null && TextUtils.isEmpty(text))
				{
					activity.expectLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.expectLayout.setVisibility(View.VISIBLE);
					String expectMsg = "";
					if (expect != null)
					{
						// Ordinals 0 to 5 map to expect_message1 through expect_message6. Any
						// other ordinal leaves the message empty.
						switch (expect.ordinal())
						{
						case 0:
							expectMsg = activity.getString(R.string.expect_message1);
							break;
						case 1:
							expectMsg = activity.getString(R.string.expect_message2);
							break;
						case 2:
							expectMsg = activity.getString(R.string.expect_message3);
							break;
						case 3:
							expectMsg = activity.getString(R.string.expect_message4);
							break;
						case 4:
							expectMsg = activity.getString(R.string.expect_message5);
							break;
						case 5:
							expectMsg = activity.getString(R.string.expect_message6);
							break;
						default:
							break;
						}
					}
					
					// The requirement text follows the resume_other_live_level_require label, with
					// ", " in front when a message precedes it. Message M and text T give "M, " +
					// label + "T".
					if (!TextUtils.isEmpty(text))
					{
						expectMsg = CommonUtils.newBuilder(expectMsg)
								.append(TextUtils.isEmpty(expectMsg) ? "" : ", ")
								.append(activity.getString(R.string.resume_other_live_level_require))
								.append(text).toString();
					}
					activity.expectText.setText(expectMsg);
				}
				
				
				// build about self text
				text = "";
				
				// emotion state
				UserProfile.RelationStatus state = activity.user.getState();
				// Builds the about-self text from the attributes in a fixed order: relation state,
				// education, industry, figure, children, house, car, living, income, dating
				// method, then the self-intro. Every part except the first gets ", " in front.
				if (state != null)
				{
					// The separator is computed before the switch and only joined in inside a
					// case. An ordinal outside the cases therefore appends nothing, not even the
					// separator.
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (state.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.emotion_message1, CommonUtils.newBuilder(text, prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.emotion_message2, CommonUtils.newBuilder(text, prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.emotion_message3, CommonUtils.newBuilder(text, prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.emotion_message4, CommonUtils.newBuilder(text, prefix));
						break;
					default:
						break;
					}
				}
				
				// education level
				UserProfile.EducationLevel edu = activity.user.getEducation();
				if (edu != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (edu.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.teach_message1, CommonUtils.newBuilder(text, prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.teach_message2, CommonUtils.newBuilder(text, prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.teach_message3, CommonUtils.newBuilder(text, prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.teach_message4, CommonUtils.newBuilder(text, prefix));
						break;
					case 4:
						text = CommonUtils.appendString(activity, R.string.teach_message5, CommonUtils.newBuilder(text, prefix));
						break;
					default:
						break;
					}
				}
				
				// industry
				UserProfile.IndustryType iT = activity.user.getIndustry();
				if (iT != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					// Ordinals 0 to 8 map to industry_message1 through industry_message9, and
					// ordinal 9 maps to resume_industry_other.
					switch (iT.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.industry_message1, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.industry_message2, CommonUtils.newBuilder(text,prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.industry_message3, CommonUtils.newBuilder(text,prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.industry_message4, CommonUtils.newBuilder(text,prefix));
						break;
					case 4:
						text = CommonUtils.appendString(activity, R.string.industry_message5, CommonUtils.newBuilder(text,prefix));
						break;
					case 5:
						text = CommonUtils.appendString(activity, R.string.industry_message6, CommonUtils.newBuilder(text,prefix));
						break;
					case 6:
						text = CommonUtils.appendString(activity, R.string.industry_message7, CommonUtils.newBuilder(text,prefix));
						break;
					case 7:
						text = CommonUtils.appendString(activity, R.string.industry_message8, CommonUtils.newBuilder(text,prefix));
						break;
					case 8:
						text = CommonUtils.appendString(activity, R.string.industry_message9, CommonUtils.newBuilder(text,prefix));
						break;
					case 9:
						text = CommonUtils.appendString(activity, R.string.resume_industry_other, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}

				// figure status
				UserProfile.FigureType figureStatus = activity.user.getFigureStatus();
				if (figureStatus != null)
				{
					// Figure parts are the one group labeled with figure_title, which goes right
					// after the separator: "…, " + title + figure text.
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					
					// prefix with the figure title
					prefix += activity.getString(R.string.figure_title);
					
					switch (figureStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.figure_message1, CommonUtils.newBuilder(text, prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.figure_message2, CommonUtils.newBuilder(text, prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.figure_message3, CommonUtils.newBuilder(text, prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.figure_message4, CommonUtils.newBuilder(text, prefix));
						break;
					case 4:
						text = CommonUtils.appendString(activity, R.string.figure_message5, CommonUtils.newBuilder(text, prefix));
						break;
					case 5:
						text = CommonUtils.appendString(activity, R.string.figure_message6, CommonUtils.newBuilder(text, prefix));
						break;
					default:
						break;
					}
				}

				// children status
				UserProfile.ChildrenStatus childrenStatus = activity.user.getChildrenStatus();
				if (childrenStatus != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					// The children, house, car, living and income groups all follow the same rule:
					// a null value or an unmatched ordinal adds nothing.
					switch (childrenStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.resume_child_zero, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.resume_child_one, CommonUtils.newBuilder(text,prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.resume_child_two, CommonUtils.newBuilder(text,prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.resume_child_three, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}

				// house status
				UserProfile.HouseStatus houseStatus = activity.user.getHouseStatus();
				if (houseStatus != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (houseStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.house_not, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.house_have, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}
				
				// car status
				UserProfile.CarStatus carStatus = activity.user.getCarStatus();
				if (carStatus != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (carStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.car_not, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.car_have, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}

				// live status
				UserProfile.LiveStatus liveStatus = activity.user.getLiveStatus();
				if (liveStatus != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (liveStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.dwell_message1, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.dwell_message2, CommonUtils.newBuilder(text,prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.dwell_message3, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}

				// income status
				UserProfile.IncomeStatus incomeStatus = activity.user.getIncomeStatus();
				if (incomeStatus != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					switch (incomeStatus.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.resume_income_zero, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.resume_income_five, CommonUtils.newBuilder(text,prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.resume_income_ten, CommonUtils.newBuilder(text,prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.resume_income_twenty, CommonUtils.newBuilder(text,prefix));
						break;
					case 4:
						text = CommonUtils.appendString(activity, R.string.resume_income_fourty, CommonUtils.newBuilder(text,prefix));
						break;
					case 5:
						text = CommonUtils.appendString(activity, R.string.resume_income_sixty, CommonUtils.newBuilder(text,prefix));
						break;
					case 6:
						text = CommonUtils.appendString(activity, R.string.resume_income_one_hundred, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}				

				// dating methods
				UserProfile.DatingMethod dating = activity.user.getDatingMethod();
				if (dating != null)
				{
					String prefix = TextUtils.isEmpty(text) ? "" : ", ";
					// Every dating method except NO_DATING is labeled with the DatingMethod string
					// followed by ": ". NO_DATING shows only its own text.
					prefix += (dating == UserProfile.DatingMethod.NO_DATING ? "" : (activity.getString(R.string.DatingMethod) + ": "));
					switch (dating.ordinal())
					{
					case 0:
						text = CommonUtils.appendString(activity, R.string.no_dating, CommonUtils.newBuilder(text,prefix));
						break;
					case 1:
						text = CommonUtils.appendString(activity, R.string.coffee, CommonUtils.newBuilder(text,prefix));
						break;
					case 2:
						text = CommonUtils.appendString(activity, R.string.disco, CommonUtils.newBuilder(text,prefix));
						break;
					case 3:
						text = CommonUtils.appendString(activity, R.string.ktv, CommonUtils.newBuilder(text,prefix));
						break;
					case 4:
						text = CommonUtils.appendString(activity, R.string.film, CommonUtils.newBuilder(text,prefix));
						break;
					case 5:
						text = CommonUtils.appendString(activity, R.string.running, CommonUtils.newBuilder(text,prefix));
						break;
					case 6:
						text = CommonUtils.appendString(activity, R.string.lunch, CommonUtils.newBuilder(text,prefix));
						break;
					case 7:
						text = CommonUtils.appendString(activity, R.string.activity, CommonUtils.newBuilder(text,prefix));
						break;
					case 8:
						text = CommonUtils.appendString(activity, R.string.trip, CommonUtils.newBuilder(text,prefix));
						break;
					case 9:
						text = CommonUtils.appendString(activity, R.string.drink, CommonUtils.newBuilder(text,prefix));
						break;
					case 10:
						text = CommonUtils.appendString(activity, R.string.all, CommonUtils.newBuilder(text,prefix));
						break;
					default:
						break;
					}
				}				
				
				// append self-intro
				String selfIntro = activity.user.getSelfIntroduction2();
				if (!TextUtils.isEmpty(selfIntro))
				{
					// The self-intro always goes last, after ", " when anything precedes it.
					text = CommonUtils.concat(text, 
							TextUtils.isEmpty(text) ? "" : ", ",
							selfIntro);
				}
				
				// An empty result hides the block. This happens for a profile with no set
				// attributes and no self-intro.
				if (TextUtils.isEmpty(text))
				{
					activity.aboutSelfLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.aboutSelfLayout.setVisibility(View.VISIBLE);
					activity.aboutSelfText.setText(text);
				}
				
				// bottom video
				Video video = activity.user.getTopHeadVideoAuthorization();
				// The cover is prepared only when the user has both a top head video and the
				// authorized flag set.
				if (video == null || !activity.user.isVideoAuthorized())
				{
					activity.vidAuthLayout.setVisibility(View.GONE);
				}
				else
				{
					activity.vidAuthLayout.setVisibility(View.GONE);
					
					// The cover takes the same square side as the grid cells.
					ViewGroup.LayoutParams layoutParams = activity.coverImage.getLayoutParams();
					layoutParams.width = activity.giftSize;
					layoutParams.height = activity.giftSize;
					
					// The thumbnail url gets a resize query appended. The cache file is named by
					// the md5 of the full url, so a change in the query means a different file.
					String url = video.getThumbUrl() + "?x-oss-process=image/resize,w_400";
					String localFile = new File(FileUtils.getCacheDir("bitmap"),
							AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();

					// The download gets the url, the cache path and a callback that holds this
					// handler and the activity.
					Downloader.getInstance().downloadIfAbsent(url, localFile, 
							new ResumeDownloadCallback(this, activity));
					
					ResumeClickListener clickListener = new ResumeClickListener(this, activity, video); 
					activity.vidAuthLayout.setOnClickListener(clickListener);
				}
				
				// The count and selected state are reread from the profile on every message,
				// replacing any change made by a tap.
				activity.likeCountText.setText(""+activity.user.getLikedCount());
				activity.likeLayout2.setSelected(activity.user.isLiked());
				
				// The first profile message creates the adapter. Later messages rebind the pages,
				// for example after the fresh load or after a login changes the lock hint on the
				// video page.
				if (activity.adapter == null)
				{
					activity.adapter = activity.new HeadAdapter();
					activity.headPager.setAdapter(activity.adapter);
				}
				else
				{
					// refresh the head pages
					activity.adapter.notifyDataSetChanged();
				}
				
				// Indicator rule: 0 or 1 page hides both indicators, 2 to 6 pages show dots, and
				// more than 6 show text. An avatar plus 3 photos plus a video gives 5 pages and 5
				// dots; 7 pages show "1/7".
				int count = activity.adapter.getItemCount();
				if (count <= 1)
				{
					activity.dotText.setVisibility(View.INVISIBLE);
					activity.dotLayout.setVisibility(View.INVISIBLE);
				}
				else if (count <= 6)
				{
					// Old dots are removed first, because this branch runs again on every profile
					// message.
					activity.dotLayout.removeAllViews();
					
					activity.dotText.setVisibility(View.INVISIBLE);
					activity.dotLayout.setVisibility(View.VISIBLE);
					
					int color = AppCompatDelegateImpl.Helpers.color(R.color.theme);
					
					for (int i = 0; i < count; i++)
					{
						StateListDrawable drawable = UiHelper.createCircleSelector(
								-1,
								color, 
								android.R.attr.state_selected);
				
						ImageView icon = new ImageView(activity);
						AppCompatDelegateImpl.Helpers.setBackground(icon, drawable);
						activity.dotLayout.addView(icon);
						
						// The params are read after addView, which is what lets the cast to
						// LinearLayout.LayoutParams below succeed.
						ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
						// Each dot is a 6dp square. Every dot after the first gets a 7dp left gap.
						layoutParams.width = AppCompatDelegateImpl.Helpers.dp2px(6.0F);
						layoutParams.height = layoutParams.width;
			
						if (i != 0)
						{
							((LinearLayout.LayoutParams) layoutParams).leftMargin = AppCompatDelegateImpl.Helpers.dp2px(7.0F);
						}
						else
						{
							((LinearLayout.LayoutParams) layoutParams).leftMargin = 0;
						}
					}
					
					// The first dot starts selected, matching the first page.
					View view = activity.dotLayout.getChildAt(0);
					if (view != null)
					{
						view.setSelected(true);
					}
				}
				else
				{
					activity.dotText.setVisibility(View.VISIBLE);
					activity.dotLayout.setVisibility(View.INVISIBLE);
					activity.dotText.setText("1/"+count);
				}
				
				// The listener receives the page count. A new listener replaces the old one on
				// every profile message.
				activity.headPager.setCustomListener(new PageChangeListener(this, activity, count));

				break;
			}

			// gift list
			case 6:
			{
				// With no user, a null list or an empty list, the gift grid is hidden and nothing
				// is built.
				if (activity.user == null
				|| activity.user.getGiftInfoList() == null
				|| activity.user.getGiftInfoList().size() <= 0)
				{
					activity.giftLayout.setVisibility(View.GONE);
					break;
				}

				// Both rows are emptied first, so a repeated message does not duplicate cells.
				activity.giftOneLayout.removeAllViews();
				activity.giftTwoLayout.removeAllViews();
				
				List giftList = activity.user.getGiftInfoList();
				int giftCount = giftList.size();

				activity.giftLayout.setVisibility(View.VISIBLE);
				
				// The total is checked before each gift, so placing stops once the two rows
				// together hold more than eight cells.
				for (int i = 0; 
				i < giftCount 
				&& (activity.giftOneLayout.getChildCount() + activity.giftTwoLayout.getChildCount() <= 8);
				i++)
				{
					Gift gift = (Gift) giftList.get(i);
					
					LinearLayout parentLayout = null;
					// Gifts fill row one up to four cells. After that, every later cell goes to
					// row two.
					if (activity.giftOneLayout.getChildCount() < 4)
					{
						parentLayout = activity.giftOneLayout;
					}
					else
					{
						parentLayout = activity.giftTwoLayout;
					}
					// count is the cell's index across both rows, with 4 added in row two. Indexes
					// 0 and 4 start a row and get no left margin; the sixth gift has index 5 and
					// gets a 5dp margin.
					int count = parentLayout.getChildCount() + (parentLayout == activity.giftTwoLayout ? 4 : 0);
					View view = LayoutInflater
					.from(activity)
					.inflate(R.layout.resume_gift, parentLayout, false);
					parentLayout.addView(view);
					
					ImageView imge = (ImageView)view.findViewById(R.id.iv_gift);
					
					String url = gift.getImgUrl();
					if (!TextUtils.isEmpty(url))
					{
						// The tag records the url this ImageView expects. The callback receives
						// the ImageView itself.
						imge.setTag(url);
						
						String localFile = new File(
								FileUtils.getCacheDir("bitmap"),
								AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();
				
						Downloader.getInstance().downloadIfAbsent(url, localFile, 
								new ResumeImageCallback(this, imge));
					}
					
					TextView text = (TextView)view.findViewById(R.id.tv_gift);
					// The label is "×" followed by the gift's sort index.
					text.setText(CommonUtils.newBuilder("×").append(gift.getSortIndex()).toString());

					ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
					layoutParams.width = activity.giftSize;
					layoutParams.height = activity.giftSize;
					
					if (count != 0 && count != 4)
					{
						((LinearLayout.LayoutParams)layoutParams).leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
					}
				}
				
				// show the second row only when the first one is full
				if (activity.giftOneLayout.getChildCount() + activity.giftTwoLayout.getChildCount() > 4)
				{
					activity.giftTwoLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.giftTwoLayout.setVisibility(View.GONE);
				}
				
				break;
			}

				// moment list succeeded
			case 5:
			{
				// A null or empty moment list hides both the count text and the grid.
				if (activity.momentList == null
				|| activity.momentList.size() <= 0)
				{
					activity.momentText.setVisibility(View.GONE);
					activity.momentLayout.setVisibility(View.GONE);
					break;
				}

				activity.momentText.setVisibility(View.VISIBLE);

				int momentCount = activity.momentList.size();
				
				// The count shows the full list size, even though the grid shows only a few cells.
				activity.momentText.setText(String.valueOf(momentCount));
				activity.momentLayout.setVisibility(View.VISIBLE);
				// The whole moment area opens the user's moment list through onClick.
				activity.momentLayout.setOnClickListener(activity);
				
				// As in the gift loop, the total is checked once per moment, before that moment is
				// placed.
				for (int i = 0; 
				i < momentCount 
				&& (activity.momentOneLayout.getChildCount() + activity.momentTwoLayout.getChildCount() <= 8);
				i++)
				{
					Moment moment = activity.momentList.get(i);
					
					Moment.MomentType momentType = moment.getMomentType();
					Moment.MomentBody body = moment.getBody();
					// A moment without a body is skipped and takes no cell.
					if (body == null)
					{
						continue;
					}

					int count = 0;
					LinearLayout parentLayout;
					View view;
					ImageView imge;

					// Ordinal 1 adds an audio cell, 2 adds one cell per image, and 3 adds a video
					// cell. Any other ordinal adds nothing.
					switch (momentType.ordinal())
					{
					case 1: // audio
						Moment.AudioBody audioBody = body.audio;
						if (audioBody != null)
						{
							if (activity.momentOneLayout.getChildCount() < 4)
							{
								parentLayout = activity.momentOneLayout;
							}
							else
							{
								parentLayout = activity.momentTwoLayout;
							}
							count = parentLayout.getChildCount()
							+ (parentLayout == activity.momentTwoLayout ? 4 : 0);
							view = LayoutInflater
							.from(activity)
							.inflate(R.layout.resume_moment_audio, parentLayout, false);

							TextView timeText = (TextView)view.findViewById(R.id.tv_voice);
							// Shows the audio duration followed by a ″ mark.
							timeText.setText(audioBody.duration + "″");

							GradientDrawable bgDrawable = UiHelper.createRoundedDrawable(0xFFF6F6F6, 
									(float) AppCompatDelegateImpl.Helpers.dp2px(5.0F));
							view.setBackground(bgDrawable);

							parentLayout.addView(view);
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
							layoutParams.width = activity.giftSize;
							layoutParams.height = activity.giftSize;
							if (count != 0 && count != 4)
							{
								((LinearLayout.LayoutParams)layoutParams).leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
							}					
						}
						break;
					case 2: // images
						if (body.images != null
						&& body.images.size() > 0)
						{
							// a moment may hold several images
							for (int j = 0; j < body.images.size(); j++)
							{
								// Each image takes its own cell, so the row choice and the index
								// are recomputed for every image.
								Moment.ImageItem item = body.images.get(j);
								
								if (activity.momentOneLayout.getChildCount() < 4)
								{
									parentLayout = activity.momentOneLayout;
								}
								else
								{
									parentLayout = activity.momentTwoLayout;
								}
								count = parentLayout.getChildCount()
								+ (parentLayout == activity.momentTwoLayout ? 4 : 0);
								view = LayoutInflater
								.from(activity)
								.inflate(R.layout.resume_moment_pic, parentLayout, false);

								imge = (ImageView)view.findViewById(R.id.iv_cover);
								// The image is loaded through Glide with the application instance
								// as its context.
								Glide.with(MyApplication.getInstance()).load(item.url).into(imge);
								parentLayout.addView(view);

								ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
								layoutParams.width = activity.giftSize;
								layoutParams.height = activity.giftSize;
								if (count != 0 && count != 4)
								{
									((LinearLayout.LayoutParams)layoutParams).leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
								}					
							}
						}
						break;
					case 3: // video
						Moment.VideoBody videoBody = body.video;
						if (videoBody != null)
						{
							if (activity.momentOneLayout.getChildCount() < 4)
							{
								parentLayout = activity.momentOneLayout;
							}
							else
							{
								parentLayout = activity.momentTwoLayout;
							}
							count = parentLayout.getChildCount()
							+ (parentLayout == activity.momentTwoLayout ? 4 : 0);
							view = LayoutInflater
							.from(activity)
							.inflate(R.layout.resume_moment_video, parentLayout, false);

							imge = (ImageView)view.findViewById(R.id.iv_cover);
							Glide.with(MyApplication.getInstance()).load(videoBody.imageUrl).into(imge);

							ImageView playIcon = (ImageView)view.findViewById(R.id.iv_play);
							// The play icon and its ring use pressed-state selectors, like the
							// play icon on the pager's video page.
							StateListDrawable drawable = UiHelper.createStateDrawable(
									0xAAFFFFFF, 
									0x00FFFFFF, 
									R.mipmap.voice_play, 
									R.mipmap.voice_play, 
									android.R.attr.state_pressed);
							playIcon.setImageDrawable(drawable);
							StateListDrawable bgDrawable = UiHelper.createStrokedCircleSelector(
									0xAAFFFFFF, 
									0x00FFFFFF, 
									AppCompatDelegateImpl.Helpers.dp2px(2.0F), 
									android.R.attr.state_pressed);
							playIcon.setBackground(bgDrawable);

							parentLayout.addView(view);
							ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
							layoutParams.width = activity.giftSize;
							layoutParams.height = activity.giftSize;
							if (count != 0 && count != 4)
							{
								((LinearLayout.LayoutParams)layoutParams).leftMargin = AppCompatDelegateImpl.Helpers.dp2px(5.0F);
							}					
						}
						break;
					default:
						break;
					}
				}

				// Row two is shown only when the total number of cells is more than four.
				if (activity.momentOneLayout.getChildCount() + activity.momentTwoLayout.getChildCount() > 4)
				{
					activity.momentTwoLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					activity.momentTwoLayout.setVisibility(View.GONE);
				}
				
				break;
			}
			}
		}
	}

	/**
	 * Runs on the pool as a Runnable, so its own thread is never started. It loads the viewer and
	 * the profile into fields, then posts 4 and 6.
	 */
	public class LoadProfileThread
	extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			
			Message msg;
			
			try
			{
				// show blind info before fully loads complete
				if (user != null)
				{
					msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}
				
				// check login status
				ErrorInfo errInfo = new ErrorInfo();
				// errInfo is filled by the call but is not read afterwards.
				myUser = ApiClient.getInstance().getLoginUser(errInfo);

				// load user info
				user = ApiClient.getInstance().getUserInfo(userId);
				
				// Fetches the system parameters with an empty key list. The returned map is not
				// kept here.
				ApiClient.getInstance().getSysParams((List) new ArrayList());

 				// notify
				msg = handler.obtainMessage();
				// This second 4 redraws with the fresh profile and viewer. Message 6 then builds
				// the gift grid from the same profile.
				msg.what = 4;
				handler.sendMessage(msg);
				
				msg = handler.obtainMessage();
				msg.what = 6;
				handler.sendMessage(msg);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
				// On failure, posts 1 carrying the error text. Any message already sent, such as
				// the early 4, still takes effect.
				msg = handler.obtainMessage();
				msg.what = 1;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		}
	}


	/**
	 * Requests the user's moments from offset 0 with a type list holding only TEXT. It stores them
	 * in momentList and posts 5, or posts 1 with the error text.
	 */
	public class LoadCommentThread
	extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			
			// One message is obtained up front, and it is sent on both the success path and the
			// failure path.
			Message msg = handler.obtainMessage();
			
			try
			{
				List<Moment.MomentType> momentTypes = new ArrayList<Moment.MomentType>();
				momentTypes.add(Moment.MomentType.TEXT);
				momentList = ApiClient.getInstance()
				.getMomentsByUser(userId, 0L, momentTypes);

				msg.what = 5;
			}
			catch (ApiException e)
			{
				e.printStackTrace();
				msg.what = 1;
				msg.obj = e.getMessage();
			}
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * After the "ACTION_LOGIN_SUC" broadcast, reloads the viewer and posts 4 so that
	 * login-dependent parts redraw. Any other action is ignored.
	 */
	public class MyBroadcastReceiver
	extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
			{
				return;
			}
			
			String action = intent.getAction();
			if (TextUtils.isEmpty(action))
			{
				return;
			}
			
			if (action.equals("ACTION_LOGIN_SUC"))
			{
				myUser = ApiClient.getInstance().getLoginUser(new ErrorInfo());
				
				// notify 
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The content view is set before super.onCreate is called.
		setContentView(R.layout.activity_resume);

		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		userId = intent.getLongExtra("userid", 0L);
		user = (UserProfile)intent.getSerializableExtra("user");
		
		receiver = new MyBroadcastReceiver();
		// The filter lists two actions, but onReceive acts only on "ACTION_LOGIN_SUC".
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_LOGIN_SUC");
		filter.addAction("EXTRA_RESUME_SOURCE");
		getApplicationContext().registerReceiver(receiver, filter);

		// Two threads let the profile load and the moment load run at the same time. Like, unlike
		// and other tasks submitted later queue behind them.
		executor = Executors.newFixedThreadPool(2);
		handler = new ResumeHandler(this);

		closeText = (TextView)findViewById(R.id.tv_close);

		ScrollView sv = (ScrollView)findViewById(R.id.sv);
		// Touches on the scroll view go to ResumeTapListener.
		sv.setOnTouchListener(new ResumeTapListener(this));
		
		bgImage = (ImageView) this.findViewById(R.id.iv_bg);

		maskView = this.findViewById(R.id.v_mask);
		
		// header area
		headPager = (RCVPageHori) this.findViewById(R.id.rcv_head);
		ViewGroup.LayoutParams layoutParams = headPager.getLayoutParams();
		// The pager is given half the screen height.
		layoutParams.height = (int)(AppCompatDelegateImpl.Helpers.screenHeight() / 2.0F);
		
		LinearLayoutManager mgr = new LinearLayoutManager(this, 
				LinearLayoutManager.HORIZONTAL, 
				false);
		headPager.setLayoutManager(mgr);
		// A fixed size is declared because the pager's own size is set above and does not depend
		// on its pages.
		headPager.setHasFixedSize(true);
		
		dotText = (TextView) this.findViewById(R.id.tv_dot);
		dotLayout = (LinearLayout) this.findViewById(R.id.ll_dot);
		// Both indicators stay hidden until the profile message picks one of them.
		dotText.setVisibility(View.GONE);
		dotLayout.setVisibility(View.GONE);

		// more button
		moreIcon = (ImageView)this.findViewById(R.id.iv_more);
		StateListDrawable moreDrawable = UiHelper.createAlphaSelector(55, 
				R.mipmap.moreicon, 
				android.R.attr.state_pressed);
		moreIcon.setImageDrawable(moreDrawable);
		moreIcon.setOnClickListener(this);
		
		// user info layout
		infoLayout = (LinearLayout) this.findViewById(R.id.layout);
		infoLayout.setVisibility(View.GONE);
		// The cell side is a quarter of the width left after the paddings and 20dp, 10dp and 15dp.
		// On a 1080px screen with no padding, where dp2px triples, it is (1080 - 60 - 30 - 45) / 4
		// = 236px. The 15dp equals the three 5dp left margins in a row of four.
		giftSize = (int) ((AppCompatDelegateImpl.Helpers.screenWidth() - infoLayout.getPaddingLeft() - infoLayout.getPaddingRight() 
				- AppCompatDelegateImpl.Helpers.dp2px(20.0F)
				- AppCompatDelegateImpl.Helpers.dp2px(10.0F)
				- AppCompatDelegateImpl.Helpers.dp2px(15.0F)) / 4.0F);
		
		// user name
		vipIcon = (ImageView)this.findViewById(R.id.iv_vip);
		nameText = (TextView)this.findViewById(R.id.tv_name);
		// The name is drawn with fake bold.
		nameText.getPaint().setFakeBoldText(true);
		nameText.setText("");
		
		qqIcon = (ImageView)this.findViewById(R.id.iv_qq);
		StateListDrawable qqDrawable = UiHelper.createAlphaSelector(55, 
				R.mipmap.c_qq, 
				android.R.attr.state_pressed);
		qqIcon.setImageDrawable(qqDrawable);
		StateListDrawable bgDrawable = UiHelper.createRoundedSelector(-1,
				587202559,
				new float[] { AppCompatDelegateImpl.Helpers.dp2px(20.0F) },
				android.R.attr.state_pressed); // normal, pressed
		qqIcon.setBackground(bgDrawable);
		qqIcon.setOnClickListener(this);
		// The contact icons start hidden. The profile message shows each one that has a value.
		qqIcon.setVisibility(View.GONE);
		
		wxIcon = (ImageView)this.findViewById(R.id.iv_wx);
		StateListDrawable wxDrawable = UiHelper.createAlphaSelector(55, 
				R.mipmap.c_wx, 
				android.R.attr.state_pressed);
		wxIcon.setImageDrawable(wxDrawable);
		StateListDrawable bgDrawable2 = UiHelper.createRoundedSelector(-1,
				587202559,
				new float[] { AppCompatDelegateImpl.Helpers.dp2px(20.0F) },
				android.R.attr.state_pressed); // normal, pressed
		wxIcon.setBackground(bgDrawable2);
		wxIcon.setOnClickListener(this);
		wxIcon.setVisibility(View.GONE);

		dyIcon = (ImageView)this.findViewById(R.id.iv_dy);
		StateListDrawable dyDrawable = UiHelper.createAlphaSelector(55, 
				R.mipmap.c_dy, 
				android.R.attr.state_pressed);
		dyIcon.setImageDrawable(dyDrawable);
		StateListDrawable bgDrawable3 = UiHelper.createRoundedSelector(-1,
				587202559,
				new float[] { AppCompatDelegateImpl.Helpers.dp2px(20.0F) },
				android.R.attr.state_pressed); // normal, pressed
		dyIcon.setBackground(bgDrawable3);
		dyIcon.setOnClickListener(this);
		dyIcon.setVisibility(View.GONE);
		
		// moment icon
		momentText = (TextView)this.findViewById(R.id.tv_moment);
		StateListDrawable momentImge = UiHelper.createAlphaSelector(50, 
				R.mipmap.resume_moments, 
				android.R.attr.state_pressed);
		// setCompoundDrawables draws a drawable with its current bounds, so a 22dp square is set
		// on it first.
		int bound = AppCompatDelegateImpl.Helpers.dp2px(22.0F);
		momentImge.setBounds(0, 0, bound, bound);
		momentText.setCompoundDrawables(momentImge, null, null, null);

		StateListDrawable bgDrawable4 = UiHelper.createRoundedSelector(-1,
				587202559,
				new float[] { AppCompatDelegateImpl.Helpers.dp2px(30.0F) },
				android.R.attr.state_pressed); // normal, pressed
		momentText.setBackground(bgDrawable4);
		
		ColorStateList colorSt = UiHelper.createColorStateList(-13487568,
				573714992,
				android.R.attr.state_pressed);
		momentText.setTextColor(colorSt);
		momentText.setVisibility(View.GONE);
		momentText.setOnClickListener(this);
		
		
		// sex icon
		sexIcon = (ImageView)this.findViewById(R.id.iv_sex);
		
		// age text
		ageText = (TextView)this.findViewById(R.id.tv_age);
		// The empty text lets the first profile message fill it.
		ageText.setText("");

		// online text
		onlineText = (TextView)this.findViewById(R.id.tv_online);
		// The online badge uses a three-color left-to-right gradient.
		GradientDrawable onlineGradientDrawable = UiHelper.createGradientDrawable(new int[]{-1191417, -8531958, -15742207}, new float[]{AppCompatDelegateImpl.Helpers.dp2px(20.0F)}, GradientDrawable.Orientation.LEFT_RIGHT);
		onlineText.setBackground(onlineGradientDrawable);
		onlineText.setVisibility(View.GONE);

		// location layout
		locationLayout = (LinearLayout) this.findViewById(R.id.ll_location);
		locationLayout.setVisibility(View.GONE);
		locationText = (TextView) this.findViewById(R.id.tv_location);
		
		// signature layout
		signLayout = (LinearLayout) this.findViewById(R.id.ll_sign);
		signLayout.setVisibility(View.GONE);
		signText = (TextView) this.findViewById(R.id.tv_sign);
		GradientDrawable signDrawable = UiHelper.createRoundedDrawable(587202559, (float) AppCompatDelegateImpl.Helpers.dp2px(5.0F));
		signText.setBackground(signDrawable);
		
		// expectation layout
		expectLayout = (LinearLayout) this.findViewById(R.id.ll_expect);
		expectLayout.setVisibility(View.GONE);
		expectText = (TextView) this.findViewById(R.id.tv_expect);
		GradientDrawable bgDrawable5 = UiHelper.createRoundedDrawable(1157091848, (float) AppCompatDelegateImpl.Helpers.dp2px(5.0F));
		expectText.setBackground(bgDrawable5);
		
		// about self layout
		aboutSelfLayout = (LinearLayout) this.findViewById(R.id.ll_aboutSelf);
		aboutSelfLayout.setVisibility(View.GONE);
		aboutSelfText = (TextView) this.findViewById(R.id.tv_aboutSelf);
		GradientDrawable bgDrawable6 = UiHelper.createRoundedDrawable(587202559, (float) AppCompatDelegateImpl.Helpers.dp2px(5.0F));
		aboutSelfText.setBackground(bgDrawable6);
		
		// bottom video, takes square dimension, same as gift layout & moment layout
		vidAuthLayout = (RelativeLayout)this.findViewById(R.id.rl_vidAuth);
		vidAuthLayout.setVisibility(View.GONE);

		coverImage = (ImageView)this.findViewById(R.id.iv_cover);
		playIcon = (ImageView)this.findViewById(R.id.iv_play);
		
		verifyMask = findViewById(R.id.v_verifyMask);
		GradientDrawable maskDrawable = UiHelper.createRoundedDrawable(1157627903, (float) AppCompatDelegateImpl.Helpers.dp2px(5.0F));
		verifyMask.setBackground(maskDrawable);
		
		// moment area
		momentLayout = (RelativeLayout)this.findViewById(R.id.rl_moment);
		momentLayout.setVisibility(View.GONE);
		momentOneLayout = (LinearLayout)this.findViewById(R.id.ll_moment_one);
		momentTwoLayout = (LinearLayout)this.findViewById(R.id.ll_moment_two);
		
		// gift area
		giftLayout = (RelativeLayout)this.findViewById(R.id.rl_gift);
		giftLayout.setVisibility(View.GONE);

		giftOneLayout = (LinearLayout)this.findViewById(R.id.ll_gift_one);
		giftTwoLayout = (LinearLayout)this.findViewById(R.id.ll_gift_two);

		// bottom area
		
		// like button
		likeLayout2 = (LinearLayout)this.findViewById(R.id.ll_like);
		// Clicks on the like button are handled by the ll_like case in onClick.
		GradientDrawable likeDrawable = UiHelper.createRoundedDrawable(-1,
				new float[] {AppCompatDelegateImpl.Helpers.dp2px(40.0F)});
		likeLayout2.setBackground(likeDrawable);
		likeLayout2.setOnClickListener(this);

		// The icon and the count text use state_selected selectors. setSelected on likeLayout2
		// also selects its children, so both change together with the button.
		ImageView likeIcon = (ImageView)this.findViewById(R.id.iv_like);
		StateListDrawable selector = UiHelper.createStateDrawable(-16119286, 0, 
				R.mipmap.resume_praise, R.mipmap.resume_praise, android.R.attr.state_selected);
		
		likeIcon.setImageDrawable(selector);

		likeCountText = (TextView)this.findViewById(R.id.tv_like);
		ColorStateList likeColorSt = UiHelper.createColorStateList(-14079703, -114139, android.R.attr.state_selected);
		likeCountText.setTextColor(likeColorSt);
		
		// chat layout
		chatLayout2 = (LinearLayout)this.findViewById(R.id.ll_chat);
		StateListDrawable chatDrawable = UiHelper.createRoundedSelector(-1,
				587202559,
				new float[] { AppCompatDelegateImpl.Helpers.dp2px(40.0F) },
				android.R.attr.state_pressed); // normal, pressed
		chatLayout2.setBackground(chatDrawable);
		chatLayout2.setOnClickListener(this);
		
		ImageView chatIcon = (ImageView)this.findViewById(R.id.iv_chat);
		StateListDrawable chatImge = UiHelper.createAlphaSelector(50, 
				R.mipmap.resume_msgbtn, 
				android.R.attr.state_pressed);
		chatIcon.setImageDrawable(chatImge);
		
		TextView chatText = (TextView)this.findViewById(R.id.tv_chat);
		ColorStateList colorSt2 = UiHelper.createColorStateList(-14079703,
				573122857,
				android.R.attr.state_pressed);
		chatText.setTextColor(colorSt2);
		chatText.getPaint().setFakeBoldText(true);
		
		// gift
		giftIcon = (ImageView) this.findViewById(R.id.iv_gift);
		StateListDrawable giftImge = UiHelper.createAlphaSelector(55, 
				R.mipmap.chatdetail_gift, 
				android.R.attr.state_pressed);
		giftIcon.setImageDrawable(giftImge);
		giftIcon.setOnClickListener(this);
		
		GradientDrawable bgDrawable7 = UiHelper.createRoundedDrawable(-1, (float) AppCompatDelegateImpl.Helpers.dp2px(23.0F));
		giftIcon.setBackground(bgDrawable7);
		
		// Both loads are submitted last, after the handler and every view they update exist.
		executor.execute(new LoadProfileThread());
		executor.execute(new LoadCommentThread());
	}

	/**
	 * Finishes the activity directly instead of calling the superclass.
	 */
	@Override
	public void onBackPressed()
	{
		this.finish();
	}
	
	/**
	 * Unregisters the receiver and shuts down the pool. Shutdown lets queued tasks finish, and
	 * their later messages meet the handler's isActivityGone test.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		if (receiver != null)
		{
			getApplicationContext().unregisterReceiver(receiver);
			// Nulling the field stops a second call from unregistering the receiver again.
			receiver = null;
		}
		
		if (executor != null)
		{
			executor.shutdown();
		}
	}

	/**
	 * Sends the like for the shown user. Only a failure posts a message (2), because onClick has
	 * already updated the count and the state.
	 */
	private class LikeThread
	extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				ApiClient.getInstance().likeUser(user.userId);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * Sends the unlike for the shown user and posts 3 on failure, so the handler restores the
	 * earlier count and state.
	 */
	private class UnlikeThread
	extends Thread
	{
		@Override
		public void run()
		{
			try
			{
				ApiClient.getInstance().unlikeUser(user.userId);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 3;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Pages are the avatar at position 0, then one page per photo, then a last video page when the
	 * user has an authorized top head video. It reads user at bind time, so the fresh profile
	 * appears after notifyDataSetChanged.
	 */
	public class HeadAdapter
	extends RecyclerView.Adapter
	{
		public ResumeActivity activity = ResumeActivity.this;
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			HeadViewHolder holder = (HeadViewHolder) viewHolder;
			Video video = user.getTopHeadVideoAuthorization();
			final boolean videoAuthorized = user.videoAuthorized;

			// Position 0 is the avatar page.
			if (position == 0)
			{
				// The auth badge marks the avatar when the user has an authorized video.
				holder.authIcon.setVisibility((video != null && videoAuthorized) ? View.VISIBLE : View.GONE);
				holder.playIcon.setVisibility(View.GONE);
				holder.unlockHintText.setVisibility(View.GONE);

				// resize to w = 400px
				final String url = CommonUtils.concat(new StringBuilder(), user.headImgUrl,
						"?x-oss-process=image/resize,w_400");
				// The tag is rewritten only when it differs. After this block it always equals
				// url.
				Object tag = holder.photoView.getTag();
				if (tag == null 
				|| !(tag instanceof String)
				|| !tag.equals(url))
				{
					holder.photoView.setTag(url);
				}
				
				String localFile = new File(FileUtils.getCacheDir("bitmap"),
						AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();

				// The avatar url and its md5-named cache path go to the downloader.
				// ResumeLoadCallback receives the holder.
				Downloader.getInstance().downloadIfAbsent(url, localFile, 
						new ResumeLoadCallback(this, holder));
			}
			
			List<IdLabel> photoLabelList = user.photos;
			// pos maps a page to a photo index. With 2 photos, positions 1 and 2 give pos 0 and 1.
			int pos = position - 1;
			if (pos >= 0
			&& photoLabelList != null
			&& pos < photoLabelList.size())
			{
				holder.authIcon.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.GONE);
				holder.unlockHintText.setVisibility(View.GONE);
				// Clearing the tag marks a recycled holder as no longer showing the avatar.
				holder.photoView.setTag(null);
				
				Glide.with(MyApplication.instance).load(photoLabelList.get(pos).label).into(holder.photoView);
			}
			
			// After the photo count is subtracted, pos is 0 or more only after the last photo.
			// With 2 photos, position 3 gives pos 2 and then 0, which is the video page; the
			// avatar and photo pages go negative.
			pos -= (photoLabelList == null ? 0 : photoLabelList.size());
			if (pos >= 0
			&& video != null
			&& videoAuthorized)
			{
				holder.authIcon.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				ImageView icon = holder.photoView;
				ImageView playIcon = holder.playIcon;
				String vipDate;
				// A missing viewer counts as having no membership date.
				if (myUser == null)
				{
					vipDate = "";
				}
				else
				{
					vipDate = myUser.getVipExpireDate();
				}
				// An empty membership date shows the unlock hint on the video page.
				if (TextUtils.isEmpty(vipDate))
				{
					holder.unlockHintText.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.unlockHintText.setVisibility(View.GONE);
				}
				
				String url = CommonUtils.concat(new StringBuilder(), video.thumbUrl,
						"?x-oss-process=image/resize,w_400");
				String localFile = new File(FileUtils.getCacheDir("bitmap"),
						AppCompatDelegateImpl.Helpers.md5(url)).getAbsolutePath();
				// The callback receives the membership date, the cover view and the play icon.
				Downloader.getInstance().downloadIfAbsent(url, localFile, 
						new ResumeAvatarCallback(this, vipDate, icon, playIcon));
				
				// Only the video page gets the video click listener. Every other page gets
				// ResumeClickProxy.
				holder.itemView.setOnClickListener(new ResumeVideoClickListener(this, holder, video));
			}
			else
			{
				holder.itemView.setOnClickListener(new ResumeClickProxy(this));
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// Each holder is styled once here. Binding only changes visibility, tags, images and
			// click listeners.
			View view = CommonUtils.inflate(parent, R.layout.recycler_resume_head, parent, false);
			HeadViewHolder holder = new HeadViewHolder(view);

			// pad of play icon is 2dip so that we show the outer ring
			StateListDrawable playDrawable = UiHelper.createStateDrawable(
					0xAAFFFFFF, 
					0x00FFFFFF, 
					R.mipmap.voice_play, 
					R.mipmap.voice_play, 
					android.R.attr.state_pressed);

			holder.playIcon.setImageDrawable(playDrawable);
			
			StateListDrawable bgDrawable = UiHelper.createStrokedCircleSelector(
					0xAAFFFFFF, 
					0x00FFFFFF, 
					AppCompatDelegateImpl.Helpers.dp2px(2.0F), 
					android.R.attr.state_pressed);
			View playView = holder.playIcon;
			int sdkInt = Build.VERSION.SDK_INT;
			playView.setBackground(bgDrawable);
			
			return holder;
		}

		public class HeadViewHolder
		extends RecyclerView.ViewHolder
		{
			public ImageView photoView;
			public ImageView playIcon;
			public ImageView authIcon;
			public TextView unlockHintText;

			/**
			 * Looks up the four child views once per holder, so binding does not search the view
			 * tree.
			 */
			public HeadViewHolder(View itemView)
			{
				super(itemView);
	
				photoView = (ImageView)itemView.findViewById(R.id.iv);
				playIcon = (ImageView)itemView.findViewById(R.id.iv_play);
				authIcon = (ImageView)itemView.findViewById(R.id.iv_auth);
				unlockHintText = (TextView)itemView.findViewById(R.id.tv_unlockHint);
			}

			public static ImageView getPhotoView(HeadViewHolder holder) { return holder.photoView; }
		}

		/**
		 * Counts 1 for the avatar, plus one per photo, plus 1 for an authorized video. Three
		 * photos and a video give 5; a null photo list gives 1 or 2.
		 */
		@Override
		public int getItemCount()
		{
			int count = 1;

			List<IdLabel> photoList = user.photos;
			if (photoList != null)
			{
				count = photoList.size() + 1;
			}

			Video video = user.getTopHeadVideoAuthorization();
			final boolean videoAuthorized = user.videoAuthorized;
			if (video != null && videoAuthorized)
			{
				count += 1;
			}
			
			return count;
		}
	}
	
	/**
	 * Sends an addToBlacklist request for userId. Errors are printed and nothing is posted to the
	 * handler.
	 */
	public class RecordViewThread
	extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			
			try
			{
				ApiClient.getInstance().addToBlacklist(userId);
			}
			catch (ApiException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	// actions below require a logged-in user
	@Override
	public void onClick(View v)
	{
		// Every gated case uses the same check: myUser is present and the stored
		// "KEY_UINFO_BOL_LOGIND" flag is true. Otherwise the tapped view goes into pendingView and
		// the login screen starts with request code 1.
		Intent intent;
		
		switch (v.getId())
		{
		case R.id.iv_more:
			boolean loggedIn = AppPreferences.getInstance()
					.getBoolean("KEY_UINFO_BOL_LOGIND");

			if (myUser == null
			|| !loggedIn)
			{
				pendingView = v;
				intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.ResumeActivity.name());
				startActivityForResult(intent, 1);
				this.overridePendingTransition(0, 0);
				return;
			}
			
			// The menu offers report, blacklist and cancel. ResumeMenuCallback handles the choice.
			List<Integer> actionList = new ArrayList<Integer>();
			actionList.add(R.string.bot_menu_report);
			actionList.add(R.string.bot_menu_blacklist);
			actionList.add(R.string.bot_menu_cancel);
			
			BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(this, actionList);
			bottomMenuDialog.show();
			bottomMenuDialog.listener = new ResumeMenuCallback(this);
			break;

		case R.id.rl_moment:
		case R.id.tv_moment:
			if (user == null)
			{
				return;
			}
			// Opens FollowActivity in OtherMoment mode for this user's id.
			intent = new Intent(this, FollowActivity.class);
			intent.putExtra("EXTRA_STR_TYPE", FollowActivity.MomentType.OtherMoment.name());
			intent.putExtra("EXTRA_STR_USERID", user.userId);
			this.startActivity(intent);
			this.overridePendingTransition(0, 0);
			break;

		case R.id.ll_like:
			if (user == null)
			{
				return;
			}
			boolean loggedInToLike = AppPreferences.getInstance()
					.getBoolean("KEY_UINFO_BOL_LOGIND");

			if (myUser == null
			|| !loggedInToLike)
			{
				pendingView = v;
				intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.ResumeActivity.name());
				startActivityForResult(intent, 1);
				this.overridePendingTransition(0, 0);
				return;
			}
			
			// Optimistic update: the count and the state change now, and the request runs on the
			// pool. 10 unliked becomes 11 liked at once.
			boolean selected = likeLayout2.isSelected();
			
			// The field is narrowed to int for the arithmetic.
			int likeCount = (int)user.likedCount;
			if (selected)
			{
				likeCount--;
				executor.execute(new UnlikeThread());
			}
			else
			{
				likeCount++;
				executor.execute(new LikeThread());
			}
			// The count is written back, so the handler's rollback starts from the new value.
			user.likedCount = likeCount;
			
			likeCountText.setText(String.valueOf(likeCount));
			likeLayout2.setSelected(!selected);
			break;
			
		case R.id.ll_chat:
			if (user == null)
			{
				return;
			}
			boolean loggedInToChat = AppPreferences.getInstance().getBoolean("KEY_UINFO_BOL_LOGIND");
			if (myUser == null || !loggedInToChat) 
			{
				pendingView = v;
				intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.ResumeActivity.name());
				startActivityForResult(intent, 1);
				this.overridePendingTransition(0, 0);
				return;
			}
			
			// 非VIP且未视频认证的用户，先提示开通VIP
			if (TextUtils.isEmpty(myUser.getVipExpireDate()) && !myUser.videoAuthorized)
			{
				// The dialog is shown only if its inner dialog exists, and errors from show are
				// caught. ResumeDialogHelper receives the tapped view.
				VipDialog vipDialog = new VipDialog(this);
				try {
					if(vipDialog.dialog != null){
						vipDialog.dialog.show();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				vipDialog.listener = new ResumeDialogHelper(this, v);
				
				return;
			}
			
			// Non-member male viewers get a daily chat quota when the server value
			// "ALLOW_NON_VIP_MESSAGE_MALE" is "1". Any other value, or a null map, opens the chat
			// without counting.
			if (TextUtils.isEmpty(myUser.getVipExpireDate()) && 
					myUser.getSexText().equals(UserProfile.Gender.MALE.name())){
			
				//非VIP用户，今日所发信息已经达到上限，提示
				ArrayList<String> paramList = new ArrayList<String>();

				// The system parameters are fetched on every tap, with an empty key list.
				HashMap<String, String> sysParams = ApiClient.getInstance().getSysParams((List) paramList);

				if(sysParams != null) {
					String isAllowNotVipChat = sysParams.get("ALLOW_NON_VIP_MESSAGE_MALE");
					if (!TextUtils.isEmpty(isAllowNotVipChat) && isAllowNotVipChat.equals("1")) {

						String dailySendMessageLimit = sysParams.get("DAILY_NON_VIP_MESSAGE_COUNT");

						int maxSendLimit;
						try{
							// A missing or non-numeric limit throws and becomes 0. Every stored
							// count then meets the limit, so the dialog always shows.
							maxSendLimit = Integer.valueOf(dailySendMessageLimit);
						}catch (Exception e){
							e.printStackTrace();
							maxSendLimit = 0;
						}
						
						// The count and its record time come from preferences. A record time that
						// formats to a different day resets the count to 0.
						int count = AppPreferences.getInstance().getInt("chatCount");
						long date = AppPreferences.getInstance().getLong("chatCountRecordDate");
						SimpleDateFormat dataFormat = AppCompatDelegateImpl.Helpers.chinaDateFormat("yyyy-MM-dd");

						String spdate = dataFormat.format(new Date(date));
						Date currentDate = new Date();
						String currentReadDateStr = dataFormat.format(currentDate);
						if (!currentReadDateStr.equals(spdate)) { //不是同一天，则将记录还原为0
							count = 0;
						}
						// With a limit of 3, a stored count of 2 today opens the chat and stores
						// 3. The next tap finds 3 and shows the membership dialog.
						if (count >= maxSendLimit) {
							String memberConfirmFormat = getString(R.string.warning_vip_for_chat_hint);


							String confirmText = getString(R.string.warning_become_vip);
							String cancelText = getString(R.string.warning_cancel);
							ConfirmDialog warningDialog = new ConfirmDialog(this,
									"", memberConfirmFormat, confirmText, cancelText);
							warningDialog.show();
							warningDialog.listener = new ResumeMemberConfirmListener(this, v);
							return;
						} else {
							// Both values are committed before the chat opens, with the current
							// time as the new record time.
							AppPreferences.getInstance().preferences.edit().putInt("chatCount", count + 1).commit();
							AppPreferences.getInstance().preferences.edit().putLong("chatCountRecordDate",currentDate.getTime()).commit();
						}
					}
				}
			}
			
			// open the chat with this user
			intent = new Intent(this, ChatDetailActivity.class);
			// The chat receives the friend id as a string, plus the name and the avatar url.
			intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_ID, String.valueOf(user.userId));
			intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_NICK, user.name);
			intent.putExtra(ChatDetailActivity.EXTRA_FRIEND_URL, user.headImgUrl);
			this.startActivity(intent);
			this.overridePendingTransition(0, 0);
			break;
			
		case R.id.iv_gift:
			if (user == null)
			{
				return;
			}
			boolean loggedInToGift = AppPreferences.getInstance()
					.getBoolean("KEY_UINFO_BOL_LOGIND");

			if (myUser == null
			|| !loggedInToGift)
			{
				pendingView = v;
				intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.ResumeActivity.name());
				startActivityForResult(intent, 1);
				this.overridePendingTransition(0, 0);
				return;
			}
			
			// The gift dialog gets the user's id, name and avatar plus the SEND_GIFT_IN_DETAIL
			// quota name. ResumeGiftCallback handles its result.
			GiftDialog giftDialog = new GiftDialog(this, 
					user.userId, user.name, this.user.headImgUrl, ApiClient.QuotaType.SEND_GIFT_IN_DETAIL.name());
			giftDialog.show();
			giftDialog.listener = new ResumeGiftCallback(this);
			break;

		case R.id.iv_qq:
		case R.id.iv_wx:
		case R.id.iv_dy:
			if (user == null)
			{
				return;
			}
			
			boolean loggedInToCopy = AppPreferences.getInstance()
					.getBoolean("KEY_UINFO_BOL_LOGIND");

			if (myUser == null
			|| !loggedInToCopy)
			{
				pendingView = v;
				intent = new Intent(this, TruerActivity.class);
				intent.putExtra("source", TruerActivity.EntrySource.ResumeActivity.name());
				startActivityForResult(intent, 1);
				this.overridePendingTransition(0, 0);
				return;
			}
			
			
			// A viewer with an empty membership date is sent to the membership screen instead of
			// getting the contact.
			if (TextUtils.isEmpty(myUser.getVipExpireDate())) {
				// non-Vip users, force them to become vip
				
				pendingView = v;
				// A screenshot is stored in BitmapCache2 under MemberActivity.screenShotKey before
				// MemberActivity starts. Request code 0 makes onActivityResult replay this click
				// on success.
				Bitmap screenShot = AppCompatDelegateImpl.Helpers.screenshot(this);
				BitmapCache2.getInstance().put(MemberActivity.screenShotKey, screenShot);
				intent = new Intent(this, MemberActivity.class);
				intent.putExtra("EXTRA_STR_ORDER_FROM", ApiClient.QuotaType.OTHER.name());
				intent.putExtra("EXTRA_STR_SOURCE", MemberActivity.EntrySource.ResumeActivity.name());
				this.startActivityForResult(intent, 0);
				this.overridePendingTransition(0, 0);
				return;
			}

			// Members get the chosen value copied to the clipboard and a dialog that quotes it.
			String confirmText = "";
			if (v.getId() == R.id.iv_qq)
			{
				StringBuilder qqText = new StringBuilder();
				qqText.append(user.qq);
				
				AppCompatDelegateImpl.Helpers.copyToClipboard(qqText.toString());
				
				confirmText = this.getString(R.string.warning_copied_qq, qqText.toString());
				
			}
			else if (v.getId() == R.id.iv_wx)
			{
				StringBuilder wxText = new StringBuilder();
				wxText.append(user.wx);
				
				AppCompatDelegateImpl.Helpers.copyToClipboard(wxText.toString());
				
				confirmText = this.getString(R.string.warning_copied_wx, wxText.toString());
			}
			else if (v.getId() == R.id.iv_dy)
			{
				StringBuilder dyText = new StringBuilder();
				dyText.append(user.dy);
				
				AppCompatDelegateImpl.Helpers.copyToClipboard(dyText.toString());
				
				confirmText = this.getString(R.string.warning_copied_dy, dyText.toString());
			}
			
			// tell the user what was copied
			final ConfirmDialog warningDialog = new ConfirmDialog(this, 
					"", confirmText, 
					this.getString(R.string.close), ""); 
			warningDialog.show();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Request codes 0 (membership) and 1 (login) share the same handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
		// on success, reload my user and replay the pending click
		case 0:
		case 1:
			if (resultCode == RESULT_OK)
			{
				// reload my user info
				if (pendingView != null)
				{
					// The viewer is reloaded before the click is replayed, so the click's gates
					// see the new login or membership.
					myUser = ApiClient.getInstance().getLoginUser(new ErrorInfo());
					pendingView.performClick();
					
					// The profile then redraws, for example dropping the unlock hint on the video
					// page.
					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}
			
			// Cleared for both codes whatever the result, so a cancelled screen drops the pending
			// click.
			pendingView = null;
			break;
		}
	}

	/**
	 * Static accessors that read or set one field of the given activity directly.
	 */
	public static TextView getCloseText(ResumeActivity r) { return r.closeText; }
	public static ImageView getCoverImage(ResumeActivity r) { return r.coverImage; }
	public static LinearLayout getDotLayout(ResumeActivity r) { return r.dotLayout; }
	public static TextView getDotText(ResumeActivity r) { return r.dotText; }
	public static ResumeHandler getHandler(ResumeActivity r) { return r.handler; }
	public static UserProfile getMyUser(ResumeActivity r) { return r.myUser; }
	public static ImageView getPlayIcon(ResumeActivity r) { return r.playIcon; }
	public static View getVerifyMask(ResumeActivity r) { return r.verifyMask; }
	public static RelativeLayout getVidAuthLayout(ResumeActivity r) { return r.vidAuthLayout; }
	public static void setPendingView(ResumeActivity r, View v) { r.pendingView = v; }

	public static ImageView getBgImage(ResumeActivity r) { return r.bgImage; }
	public static View getMaskView(ResumeActivity r) { return r.maskView; }
	public static long getUserId(ResumeActivity r) { return r.userId; }
	public static UserProfile getUser(ResumeActivity r) { return r.user; }
}
