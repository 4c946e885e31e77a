/*
 * Shows a title bar screen, setting its title text and a "next" label drawn at a fixed physical
 * size.
 */
package com.obvetro.truer.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.obvetro.truer.R;

public class CatActivity extends BaseFragmentActivity{
	
	public TextView likemeTitle;
	public TextView likemeNext;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cat);
        super.onCreate(savedInstanceState);
        
        likemeTitle=(TextView) findViewById(R.id.tv_title);
        likemeNext=(TextView) findViewById(R.id.next_include);
        
        likemeTitle.setText(R.string.likeme_title);
        likemeNext.setText(R.string.next);
        // COMPLEX_UNIT_MM sets the text size to 3 millimetres on screen, whatever the density.
        likemeNext.setTextSize(TypedValue.COMPLEX_UNIT_MM,3);
    }
}
