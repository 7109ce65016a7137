/*
 * The main screen: a toolbar, the app bar the fragments collapse, and a navigation drawer whose
 * menu MenuBuilder fills from assets/menu.json. Each menu entry names a provider, which picks the
 * fragment shown in the container with the entry's title and arguments. The drawer header signs
 * the user in (jwt-auth token) and the Logout item signs out; both keep "token" and "user" in the
 * default shared preferences and on ApplicationMain.
 */
package com.lanmeno.kidsvideo.views.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanmeno.kidsvideo.R;
import com.lanmeno.kidsvideo.core.data.ApiClient;
import com.lanmeno.kidsvideo.model.Thumbnail;
import com.lanmeno.kidsvideo.network.ResponseCallback;
import com.lanmeno.kidsvideo.views.fragments.CategoriesFragment;
import com.lanmeno.kidsvideo.views.fragments.CustomCategoryFragment;
import com.lanmeno.kidsvideo.views.fragments.FacebookFragment;
import com.lanmeno.kidsvideo.views.fragments.YoutubeVideosFragment;
import com.lanmeno.kidsvideo.views.menu.MenuBuilder;
import com.lanmeno.kidsvideo.views.menu.MenuEntry;
import com.lanmeno.kidsvideo.views.menu.MenuGroup;
import com.lanmeno.kidsvideo.views.menu.MenuListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import okhttp3.ResponseBody;

/**
 * Passed to MenuBuilder as its MenuListener in onCreate; drawer selections come back through
 * onMenuItemSelected.
 */
public class MainActivity extends BaseActivity implements MenuListener {

    /**
     * Public, so code outside this activity can reach the app bar.
     */
    public AppBarLayout appBarLayout;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    TextView headerName;
    /**
     * Created in onCreate; showEntry and checkItem use it, so neither may run before it is set.
     */
    MenuBuilder menuBuilder;

    /**
     * Every provider used in menu.json needs a case here, because showEntry calls getName on the
     * class this returns.
     */
    private Class<? extends Fragment> fragmentFor(String provider) {
        switch (provider) {
            case "wordpress_categories":
                return CategoriesFragment.class;
            case "wordpress_category":
                return CustomCategoryFragment.class;
            case "youtube":
                return YoutubeVideosFragment.class;
            case "facebook":
                return FacebookFragment.class;
            default:
                return null;
        }
    }

    /**
     * Reads assets/menu.json: an array of groups, each with a title and items holding title,
     * provider, icon and arguments.
     */
    private List<MenuGroup> loadMenuGroups() {
        List<MenuGroup> groups = new ArrayList<>();
        try {
            InputStream in = getAssets().open("menu.json");
            // The \A delimiter makes next() return the whole stream as a single token.
            JSONArray groupsJson = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < groupsJson.length(); i++) {
                JSONObject groupJson = groupsJson.getJSONObject(i);
                JSONArray itemsJson = groupJson.getJSONArray("items");
                List<MenuEntry> entries = new ArrayList<>();
                for (int j = 0; j < itemsJson.length(); j++) {
                    JSONObject itemJson = itemsJson.getJSONObject(j);
                    // Every item must have an arguments array, even an empty one; a missing key
                    // throws and stops the read.
                    JSONArray argumentsJson = itemJson.getJSONArray("arguments");
                    // The JSON strings are copied in order; for example, two arguments become a
                    // String[2].
                    String[] arguments = new String[argumentsJson.length()];
                    for (int k = 0; k < arguments.length; k++)
                        arguments[k] = argumentsJson.getString(k);
                    MenuEntry entry = new MenuEntry();
                    entry.setTitle(itemJson.getString("title"));
                    entry.setProvider(itemJson.getString("provider"));
                    entry.setIconName(itemJson.getString("icon"));
                    // The fragment class is resolved once here, so showEntry needs no switch of
                    // its own.
                    entry.setFragment(fragmentFor(itemJson.getString("provider")));
                    entry.setData(arguments);
                    entries.add(entry);
                }
                MenuGroup group = new MenuGroup();
                group.setGroupTitle(groupJson.getString("title"));
                group.setItems(entries);
                groups.add(group);
            }
        } catch (Exception e) {
            // A failure drops the group being read and every group after it. Groups finished
            // before the failure are kept, and an unreadable file leaves the list empty.
            timber.log.Timber.e(e, "Menu config not read");
        }
        // Returns whatever groups were completed before any failure.
        return groups;
    }

    private void showEntry(MenuEntry entry) {
        Bundle arguments = new Bundle();
        // The title and arguments travel under the keys "tagtitle" and "tag_arguments" in the
        // fragment's argument Bundle.
        arguments.putString("tagtitle", entry.getTitle());
        arguments.putStringArray("tag_arguments", entry.getData());
        // Fragment.instantiate builds the fragment by class name through its no-argument
        // constructor. The Bundle becomes its arguments, which Android keeps when it recreates the
        // fragment.
        Fragment fragment = Fragment.instantiate(this, entry.getFragment().getName(), arguments);
        menuBuilder.setSelectedItem(entry);
        getSupportActionBar().setTitle(entry.getTitle());
        // replace removes the fragment the container held. The transaction is not added to the
        // back stack, so Back does not return to the previous entry.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * Configured entries all have id 0, so items are checked by instance rather than through
     * NavigationView.setCheckedItem, which looks items up by id.
     */
    private void checkItem(MenuItem item) {
        // Unchecks every other item, so only one item stays checked across all groups.
        for (MenuItem menuItem : menuBuilder.getMenuItems())
            menuItem.setChecked(menuItem == item);
    }

    @Override
    public void onMenuItemSelected(MenuEntry entry, MenuItem item) {
        // Only the logout item comes without an entry.
        if (entry != null) {
            showEntry(entry);
            checkItem(item);
        } else
            logout();
        // The drawer closes after either a selection or a logout.
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * Called after login, after logout and once in onCreate, so the header always matches
     * application.user.
     */
    private void updateHeader() {
        if (application.user != null)
            headerName.setText(application.user.getUrl());
        else
            headerName.setText(R.string.login);
    }

    private void showLoginDialog() {
        // Inflated with no parent; the AlertDialog places it through setView.
        final View form = getLayoutInflater().inflate(R.layout.dialog_login, null);
        new AlertDialog.Builder(this)
                .setTitle(R.string.login)
                .setView(form)
                .setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The username is trimmed, but the password is passed exactly as typed, so
                        // any leading or trailing spaces stay in it.
                        String username = ((EditText) form.findViewById(R.id.username_et)).getText().toString().trim();
                        String password = ((EditText) form.findViewById(R.id.password_et)).getText().toString();
                        // Login runs only from the positive button; cancel just closes the dialog.
                        login(username, password);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * The user is kept as ApplicationMain loads it back: display name in url, e-mail in label.
     */
    private void login(String username, String password) {
        ApiClient.getInstance(this).requestToken(username, password, new ResponseCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody response) {
                try {
                    // token, user_display_name and user_email are read before apply runs, so if
                    // any of them is missing the call throws and nothing is stored.
                    JSONObject json = new JSONObject(response.string());
                    Thumbnail user = new Thumbnail();
                    user.setUrl(json.getString("user_display_name"));
                    user.setLabel(json.getString("user_email"));
                    // Preferences keep the session across restarts, where isLoggedIn and
                    // ApplicationMain read it; the fields set below hold the same values for the
                    // current run.
                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putString("token", json.getString("token"))
                            .putString("user", new Gson().toJson(user))
                            .apply();
                    // updateHeader reads the in-memory user on ApplicationMain, so that user is
                    // set before updateHeader is called.
                    application.token = json.getString("token");
                    application.user = user;
                    updateHeader();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // The server refuses a wrong password or empty fields with 403; a failure to reach it
                // is an IOException.
                Toast.makeText(getApplicationContext(), throwable instanceof IOException
                        ? throwable.getMessage() : getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onUnauthorized() {
                Toast.makeText(getApplicationContext(), R.string.login_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes both preference keys and clears the ApplicationMain fields, so isLoggedIn then
     * returns false and the header shows the login label.
     */
    private void logout() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        preferences.edit().remove("token").remove("user").apply();
        application.token = null;
        application.user = null;
        updateHeader();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar; syncState matches the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header 0 is the drawer header that the NavigationView inflates.
        headerName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.header_name_tv);
        // Signing in starts from the header, also over a stored session the server has expired;
        // a signed-in user signs out through Logout.
        headerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });
        // Run here so a user restored at startup is shown at once.
        updateHeader();

        List<MenuGroup> groups = loadMenuGroups();
        menuBuilder = new MenuBuilder(this, this);
        menuBuilder.populateMenu(navigationView.getMenu(), groups, false);
        // A recreated activity keeps the fragment it already shows.
        if (savedInstanceState == null) {
            // Opens the first item of the first group, so menu.json must yield at least one group
            // holding at least one item.
            showEntry(groups.get(0).getItems().get(0));
            // Checks index 0 of getMenuItems to go with the entry just shown.
            checkItem(menuBuilder.getMenuItems().get(0));
        }
    }
}
