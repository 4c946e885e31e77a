/*
 * Shows the moments screen title and hands loading to a MomentLoadRunnable on a single-thread
 * executor, which shutdownNow stops when the activity is destroyed.
 */
package com.obvetro.truer.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ErrorInfo;
import app.ui.callbacks.MomentLoadRunnable;
import app.util.ApiClient;

import com.obvetro.truer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MomentActivity extends BaseFragmentActivity implements View.OnClickListener {
	public TextView titleView;
	public ExecutorService executor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_moment);
		super.onCreate(savedInstanceState);
		ErrorInfo e = new ErrorInfo();
		ApiClient.getInstance().getLoginUser(e);
		executor = Executors.newSingleThreadExecutor();
		new ArrayList<>();
		titleView = (TextView) findViewById(R.id.tv_title);
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_moment);
		titleView.setText(R.string.moment_moments);

		executor.execute(new MomentLoadRunnable(this));
	}

	@Override
	protected void onDestroy() {
		// The null check guards onDestroy if onCreate ended before the executor was created.
		if (executor != null) {
			executor.shutdownNow();
		}
		super.onDestroy();
	}

	/**
	 * Returns the same list instance it was given; no copy is made.
	 */
	public static List copyList(MomentActivity activity, List paramList) {
		return paramList;
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

}
