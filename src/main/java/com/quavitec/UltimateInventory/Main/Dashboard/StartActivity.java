/*
 * Hosts a three-tab bottom navigation bar and swaps fragments into R.id.fragment_container: tabs 0
 * and 1 load FragemntUserDocs with a "type" argument equal to the tab position, tab 2 loads
 * FragmentSettings, and each gets a "lang" argument from getLanguageId. The activity is registered
 * with the default EventBus from onCreate to onDestroy, and a StartActivityEvent with code 1
 * switches to tab 1. The options menu opens a language dialog that stores the choice and restarts
 * the app from SplashActivity. Back must be pressed twice within two seconds to leave.
 */
package com.quavitec.UltimateInventory.Main.Dashboard;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.material.snackbar.Snackbar;
import com.quavitec.UltimateInventory.EventBusObjects.StartActivityEvent;
import com.quavitec.UltimateInventory.R;
import com.quavitec.UltimateInventory.Splash.SplashActivity;
import com.quavitec.UltimateInventory.Utilities.BaseActivity;
import com.quavitec.UltimateInventory.Utilities.SharedPreferenceHelper;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class StartActivity extends BaseActivity {

    /**
     * Colour resource ids, not resolved colours; addBottomNavigationItems gives all three tabs
     * colors[2], colorPrimary.
     */
    private final int[] colors = new int[]{
            R.color.bottomtab_0,
            R.color.bottomtab_1,
            R.color.colorPrimary
    };
    private AHBottomNavigation bottomNavigation;
    private Toolbar toolbar;
    FragmentTransaction ft;
    /**
     * doubleBackToExitPressedOnce is set by the first back press and cleared by onBackPressed's
     * delayed task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce, notificationVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);

        // Registering before any StartActivityEvent is posted is what lets getStartActivityEvent
        // receive it; onDestroy removes the registration.
        EventBus.getDefault().register(this);

        // Initialize the views
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Bottom navigation

        setupBottomNavBehaviors();
        setupBottomNavStyle();
        // Adds the tabs and selects tab 0 before the tab listener exists, so that selection
        // triggers no fragment load; the load is done explicitly just below.
        addBottomNavigationItems();
        ft = getSupportFragmentManager()
                .beginTransaction();
        // Initial content matches what tapping tab 0 loads: FragemntUserDocs with type 0 and the
        // current language id.
        FragemntUserDocs userDocs = new FragemntUserDocs();
        Bundle bundle = new Bundle();
        bundle.putInt("lang", getLanguageId());
        bundle.putInt("type", 0);
        userDocs.setArguments(bundle);
        loadFragment(userDocs);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Tabs 0 and 1 share one fragment class and differ only in the "type" argument,
                // which is the tab position; reselecting a tab is not filtered out, so it replaces
                // the fragment with a new one.
                if (position == 0 || position == 1) {

                    FragemntUserDocs userDocs = new FragemntUserDocs();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lang", getLanguageId());
                    bundle.putInt("type", position);
                    userDocs.setArguments(bundle);
                    loadFragment(userDocs);

                }
                if (position == 2) {
                    FragmentSettings settings = new FragmentSettings();
                    Bundle bundle = new Bundle();
                    bundle.putInt("lang", getLanguageId());
                    settings.setArguments(bundle);
                    loadFragment(settings);
                }


                return true;
            }
        });

    }

    /**
     * Replaces the container's content without addToBackStack, so the back button never returns to
     * a previous tab and always goes through onBackPressed; commit must run before the activity
     * saves its state or the fragment manager throws IllegalStateException.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }


    public void setupBottomNavBehaviors() {
        bottomNavigation.setTranslucentNavigationEnabled(false);
    }

    /**
     * setColored(true) puts the bar in coloured mode, where each item's colour becomes the bar
     * background and the setColoredModeColors pair (white active, resting colour inactive) colours
     * the tab icons and titles.
     */
    private void setupBottomNavStyle() {
        // Set background color
        bottomNavigation.setDefaultBackgroundColor(
                Color.WHITE);

        // Change colors
        bottomNavigation.setAccentColor(fetchColor(R.color.bottomtab_0));
        bottomNavigation.setInactiveColor(fetchColor(R.color.bottomtab_item_resting));

        bottomNavigation.setColoredModeColors(Color.WHITE,
                fetchColor(R.color.bottomtab_item_resting));

        // Use colored navigation with circle reveal effect
        bottomNavigation.setColored(true);

        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);

    }

    /**
     * Item order fixes the positions that onTabSelected and getStartActivityEvent rely on: 0 menu,
     * 1 documents, 2 settings.
     */
    private void addBottomNavigationItems() {
        // The item constructor takes string, drawable and colour resource ids, so colors[2] is
        // passed unresolved.
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.botom_titl_menu, R.drawable.ic_botom_menu, colors[2]);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.botom_titl_docs, R.drawable.ic_doc_title, colors[2]);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.action_settings, R.drawable.ic_botom_setting, colors[2]);

        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);


        bottomNavigation.setCurrentItem(0);
        bottomNavigation.getChildAt(0).setSelected(true);    // to set default selected bgcolor
    }


    /**
     * Resolves a colour resource id to an ARGB int, the form the bar's colour setters take.
     */
    private int fetchColor(@ColorRes int color) {
        return ContextCompat.getColor(this, color);
    }

    /**
     * Builds a dialog with one radio button per supported language, preselects the saved language,
     * which falls back to the device language, and on save writes a new code to shared preferences
     * only when the selection changed.
     */
    private void changeLanguage() {
        String selectedLang = SharedPreferenceHelper.getSharedPreferenceString(this, SharedPreferenceHelper.LANGUAGE_KEY, Locale.getDefault().getLanguage());
        View view = LayoutInflater.from(this).inflate(R.layout.change_language_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        final Button btn_dialog_saveLang;
        RadioGroup radioGroupLanguages = view.findViewById(R.id.radioGroudLanguages);
        btn_dialog_saveLang = view.findViewById(R.id.btn_dialog_saveLang);
        // Radio children are matched by position 0 to 3 for ar, en, fr, tr; any other code, e.g.
        // "de", preselects index 1, the same as "en".
        if (selectedLang.equals("ar")) {
            radioGroupLanguages.check(radioGroupLanguages.getChildAt(0).getId());
        } else if (selectedLang.equals("en")) {
            radioGroupLanguages.check(radioGroupLanguages.getChildAt(1).getId());
        } else if (selectedLang.equals("fr")) {
            radioGroupLanguages.check(radioGroupLanguages.getChildAt(2).getId());
        } else if (selectedLang.equals("tr")) {
            radioGroupLanguages.check(radioGroupLanguages.getChildAt(3).getId());
        } else {
            radioGroupLanguages.check(radioGroupLanguages.getChildAt(1).getId());
        }

        // Captured before the dialog is shown, so the save handler can tell whether the user
        // changed the selection.
        final int oldChecked = radioGroupLanguages.getCheckedRadioButtonId();
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btn_dialog_saveLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int newChecked = radioGroupLanguages.getCheckedRadioButtonId();
                // An unchanged selection only closes the dialog; a changed one writes the
                // preference and restarts without dismissing the dialog.
                if (oldChecked != newChecked) {
                    switch (newChecked) {
                        case R.id.rdArabic:
                            SharedPreferenceHelper.setSharedPreferenceString(StartActivity.this, SharedPreferenceHelper.LANGUAGE_KEY, SharedPreferenceHelper.AR_LANG);
                            break;
                        case R.id.rdEnglish:
                            SharedPreferenceHelper.setSharedPreferenceString(StartActivity.this, SharedPreferenceHelper.LANGUAGE_KEY, SharedPreferenceHelper.EN_LANG);
                            break;
                        case R.id.rdFrench:
                            SharedPreferenceHelper.setSharedPreferenceString(StartActivity.this, SharedPreferenceHelper.LANGUAGE_KEY, SharedPreferenceHelper.FR_LANG);
                            break;
                        case R.id.rdTurkish:
                            SharedPreferenceHelper.setSharedPreferenceString(StartActivity.this, SharedPreferenceHelper.LANGUAGE_KEY, SharedPreferenceHelper.TUK_LANG);
                            break;

                        default:
                            SharedPreferenceHelper.setSharedPreferenceString(StartActivity.this, SharedPreferenceHelper.LANGUAGE_KEY, SharedPreferenceHelper.EN_LANG);
                    }
                    // Restart the app from the splash screen so the new language applies
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs one second after the click on the main thread;
                            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK removes every
                            // existing activity of the task before SplashActivity starts.
                            Intent i = new Intent(StartActivity.this, SplashActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                            // Ends the whole process after the start request, so no in-memory
                            // state of this process, such as the default Locale, carries into the
                            // restarted app.
                            Runtime.getRuntime().exit(0);
                        }
                    }, 1000);

                } else {
                    alertDialog.dismiss();
                }

            }
        });

    }


    /**
     * First press arms the flag and shows a snackbar; a press while it is armed reaches
     * super.onBackPressed. Example: presses at 0 s and 1.5 s exit, while presses at 0 s and 2.5 s
     * only show the snackbar twice, since the flag was cleared at 2 s.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Snackbar.make(bottomNavigation, getString(R.string.press_back_again_to_exit), Snackbar.LENGTH_LONG).show();
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the language item has an action, yet true is returned for every item, so no
        // selection reaches the base class handler.
        if (id == R.id.action_language) {
            changeLanguage();
        }
        return true;
    }

    /**
     * EventBus calls this on the posting thread by default; code 1 selects tab 1 and loads the
     * type 1 documents list, and other codes, such as the 2 that InvDocMenu posts after a delete,
     * are ignored here.
     */
    @Subscribe
    public void getStartActivityEvent(StartActivityEvent startActivityEvent) {
        if (startActivityEvent.getCode() == 1) {
            bottomNavigation.setCurrentItem(1);
            FragemntUserDocs userDocs = new FragemntUserDocs();
            Bundle bundle = new Bundle();
            bundle.putInt("lang", getLanguageId());
            bundle.putInt("type", 1);
            userDocs.setArguments(bundle);
            loadFragment(userDocs);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the default EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);

    }

}
