/*
 * Shows the main screen: inflates its layout and fills the ViewPager with id container from a
 * MainContainerSectionsPagerAdapter, which is handed the support fragment manager for its pages.
 */
package com.gallenia.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.gallenia.R;
import com.gallenia.adapters.MainContainerSectionsPagerAdapter;

public class MainContainerActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_container);

		ViewPager pager = this.findViewById(R.id.container);
		pager.setAdapter(new MainContainerSectionsPagerAdapter(getSupportFragmentManager()));
	}
}
