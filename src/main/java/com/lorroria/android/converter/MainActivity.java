/*
 * Hosts the app's main screen: a four-page pager (convert, range, statistics, graph) tied to tabs,
 * a navigation drawer, a floating add button and a banner ad. The static currentTab is updated on
 * every tab change and on a successful return from AddSugarActivity, and the keyboard, the add
 * button and the drawer handling all read it. Tab 0 is the only tab that shows the keyboard. Tabs
 * 0 and 2 show the add button, while tabs 1 and 3 hide it. Drawer menu items either move the
 * pager, which brings the matching tab logic into play, or launch share, rate, store and support
 * intents.
 */
package com.lorroria.android.converter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Lets onActivityResult pick out results that come back from AddSugarActivity.
     */
    private final static int REQUEST_CODE_ADD_SUGAR = 0;

    private AdView mAdView;

    /**
     * Static, so it holds its value across activity instances; onCreate resets it to 0, which
     * matches the pager's first page.
     */
    private static int currentTab;

    @SuppressLint("StaticFieldLeak")
    public static FloatingActionButton fabAdd;

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //FloatingActionButton
        currentTab = 0;
        fabAdd = findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, AddSugarActivity.class);
                // Tells AddSugarActivity which tab the add came from, using the key defined in
                // MyConstant.
                intent.putExtra(MyConstant.CURRENT_TAB, currentTab);
                startActivityForResult(intent, REQUEST_CODE_ADD_SUGAR);
            }
        });


        // TabLayout

        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Keeps the tab strip in step with swipes: a page change selects the matching tab, and
        // that in turn runs onTabSelected below.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each branch sets the keyboard, the page, the add button's visibility with its
                // fade, and currentTab together; a new tab needs all four, or the drawer and
                // onResume will act on a stale tab.
                if (tab.getPosition() == 0) {
                    showKeyboard();
                    mViewPager.setCurrentItem(0);
                    fabAdd.show();
                    fabAdd.startAnimation(fabAnimationShow());
                    currentTab = 0;

                } else if (tab.getPosition() == 1) {
                    hideKeyboard();
                    mViewPager.setCurrentItem(1);
                    fabAdd.hide();
                    fabAdd.startAnimation(fabAnimationHide());
                    currentTab = 1;
                } else if (tab.getPosition() == 2) {
                    hideKeyboard();
                    mViewPager.setCurrentItem(2);
                    fabAdd.show();
                    fabAdd.startAnimation(fabAnimationShow());
                    currentTab = 2;
                } else if (tab.getPosition() == 3) {
                    hideKeyboard();
                    mViewPager.setCurrentItem(3);
                    fabAdd.hide();
                    fabAdd.startAnimation(fabAnimationHide());
                    currentTab = 3;
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Drawer Layout

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        //Navigation Menu
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //KeyBoard Handler for Drawer Layout
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (currentTab == 0) {
                    hideKeyboard();
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (currentTab == 0) {
                    showKeyboard();
                }
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Admob

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        mAdView = findViewById(R.id.adView);

        // The banner is requested first and the listener is set afterwards; its callbacks show the
        // view on load and remove it from layout on failure.
        mAdView.loadAd(new AdRequest.Builder()
                .build());

        mAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keyboard Handler
        Handler handler = new Handler();
        // Shows the keyboard one second after resuming, and only if the user is still on tab 0
        // when the delay ends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentTab == 0) {
                    showKeyboard();
                }

            }
        }, 1000);

        //For FloatingActionButton animation
        if (currentTab == 0) {
            MainActivity.fabAdd.show();
            MainActivity.fabAdd.startAnimation(MainActivity.fabAnimationShow());
        }

    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    // OnActivityResult for add or edit data
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //On AddSugarActivity Return for just added data show to StatisticTab
        if (requestCode == REQUEST_CODE_ADD_SUGAR && resultCode == Activity.RESULT_OK) {
            hideKeyboard();
            mViewPager.setCurrentItem(2);
            fabAdd.show();
            fabAdd.startAnimation(fabAnimationShow());
            currentTab = 2;
        }
    }

    //For Show Keyboard When Needed
    public void showKeyboard() {
        try {
            InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            // getCurrentFocus returns null when no view has focus, and then the call does nothing.
            if (view != null && inputMgr != null)
                inputMgr.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // For Hide Keyboard when Needed
    public void hideKeyboard() {

        try {
            InputMethodManager inputMgr = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            View view = this.getCurrentFocus();
            if (view != null && inputMgr != null)
                inputMgr.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Animation for FloatingActionButton (Showing)
    public static Animation fabAnimationShow() {

        // Fades from transparent to opaque over 500 ms after a 500 ms delay, so the fade ends one
        // second after it starts; setFillAfter keeps the final alpha once it is done.
        AlphaAnimation alpha = new AlphaAnimation(0.0F, 1.0F);
        alpha.setDuration(500);
        alpha.setStartOffset(500);
        alpha.setFillAfter(true);
        return alpha;
    }

    //Animation for FloatingActionButton (Hiding)
    public static Animation fabAnimationHide() {

        // The mirror of fabAnimationShow, going from opaque to transparent with the same 500 ms
        // delay and 500 ms duration.
        AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
        alpha.setDuration(500);
        alpha.setStartOffset(500);
        alpha.setFillAfter(true);
        return alpha;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            // The four page items only move the pager, and the tab listener then takes care of the
            // keyboard, the add button and currentTab.
            case R.id.nav_convert:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.nav_range:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.nav_statistics:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.nav_graph:
                mViewPager.setCurrentItem(3);
                break;

            case R.id.nav_share:

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                // Goes through a chooser so the user picks the app to share with every time.
                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));

                break;

            case R.id.nav_rate_app:
                Intent intent = new Intent(this, RateDialog.class);
                startActivity(intent);
                break;

            case R.id.nav_more_apps:

                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse("market://search?q=pub:Sample Studio"));
                startActivity(intent2);
                break;

            case R.id.nav_support:

                Intent intentS = new Intent(Intent.ACTION_SENDTO);
                intentS.setData(Uri.parse("mailto:")); // only email apps should handle this
                intentS.putExtra(Intent.EXTRA_EMAIL, new String[]{getResources().getString(R.string.support_email)});
                intentS.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.support_subject));
                // The support email only starts when some app can handle mailto; otherwise the
                // click does nothing, apart from closing the drawer below.
                if (intentS.resolveActivity(getPackageManager()) != null) {
                    startActivity(intentS);
                }
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Runs after every menu item, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Maps pager positions 0 to 3 to new fragment instances, and FragmentPagerAdapter calls
     * getItem only when a page's fragment does not exist yet.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.

            if (position == 0) {
                return new ConvertFragment();
            } else if (position == 1) {
                return new RangeFragment();
            } else if (position == 2) {
                return new StatisticsFragment();
            } else if (position == 3) {
                return new GraphFragment();
            }
            // Never reached in practice, because getCount limits positions to 0 through 3.
            return null;
        }

        @Override
        public int getCount() {
            // Show 4 total pages.
            return 4;
        }
    }


}
