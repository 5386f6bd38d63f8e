/*
 * Shows the home screen: it binds the toolbar, pager and tabs through ButterKnife, makes the
 * toolbar the action bar, then fills a ViewPagerAdapter with one PerusahaanFragment page titled
 * "Perusahaan" and ties the tabs to the pager.
 */
package com.cynevio.cia5s.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynevio.cia5s.R;
import com.cynevio.cia5s.adapter.ViewPagerAdapter;
import com.cynevio.cia5s.fragment.PerusahaanFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.List;

/**
 * Home of ADMIN and KONSULTAN: the company list in a tabbed pager.
 */
public class MainActivity extends AppCompatActivity {
    @BindView(R.id.main_app_bar)
    Toolbar toolbar;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must follow setContentView, because the bindings look up views in the layout just
        // inflated; before it the three fields are still null.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        List<Fragment> fragments = Collections.singletonList(new PerusahaanFragment());
        adapter.tambahDanReplaceFragmentAll(fragments, Collections.singletonList("Perusahaan"));
        viewPager.setAdapter(adapter);
        // The tabs take their labels from the adapter's page titles, so the single tab reads
        // "Perusahaan".
        tabLayout.setupWithViewPager(viewPager);
    }
}
