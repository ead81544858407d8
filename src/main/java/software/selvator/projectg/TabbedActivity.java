/*
 * Main screen: it builds a three-tab pager, schedules a repeating wake-up alarm to AlarmReceiver,
 * and uses the default shared preferences to decide between the login screen and the grades. With
 * credentials present, cached grades under "LAST_GRADES" are drawn after a short delay; otherwise
 * loadGrades fetches them from the sync endpoint, caches them through saveGrades and draws them
 * through displayGrades. displayGrades turns the delimited grade text into list rows, and each row
 * opens AssignmentsActivity. The refresh menu item reuses the same login check, and sign-out
 * clears the stored keys.
 */
package software.selvator.projectg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TabbedActivity extends AppCompatActivity {
    private TabPagerAdapter pagerAdapter;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter recyclerAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private ViewPager viewPager;

    /**
     * Placeholder labels for the horizontal list, built in onCreate's delayed task.
     */
    private ArrayList<String> titles;

    /**
     * Read from preferences in onCreate; loadGradesOrLogin checks this copy, not the stored value.
     */
    private String studentId;
    private String password;
    /**
     * Read in onCreate together with studentId; an empty value also sends the user to login there.
     */
    private String name;
    private String loadTime;

    /**
     * Fetches grade data with one GET request and, on a usable reply, caches and shows it;
     * showDialog only decides whether the progress dialog is shown, the dialog is created in every
     * case.
     */
    public void loadGrades(Boolean showDialog) {
        final ProgressDialog dialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage("Welcome to Gravity.\nSetting Up...");
        // Not cancelable, so once shown it stays until a response or error callback dismisses it.
        dialog.setCancelable(false);
        if (showDialog)
            dialog.show();
        Log.d("GRAVITY TabbedActivity", "RETRIEVING GRADES AND CLASSES");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Credentials are read again from preferences rather than from the fields, so values saved
        // after onCreate are used.
        final String Student_ID = preferences.getString("StudentID", "");
        final String Password = preferences.getString("Password", "");
        // A new request queue is built on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The ID and password are URL-encoded so characters such as & or spaces can't break the
        // query string.
        String urlString = "https://sync.example/prod/Sync?Type=MainLoad&AppVersion=" + getResources().getString(R.string.appVersion) + "&StudentID=" + Uri.encode(Student_ID) + "&Password=" + Uri.encode(Password);
        // The logged copy replaces the exact encoded password segment with asterisks, so the
        // password itself isn't written to the log.
        Log.d("GRAVITY TabbedActivity", "API URL used to retrieve information: " + urlString.replace("&Password=" + Uri.encode(Password), "&Password=****"));
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response == null && response.isEmpty())
                            return;
                        Log.d("GRAVITY TabbedActivity", "Server Response: " + response);
                        // Any reply containing "Invalid Login" or the text "null" anywhere is
                        // treated as rejected credentials; nothing is saved, and the indefinite
                        // snackbar stays until it is dismissed.
                        if (response.contains("Invalid Login") || response.contains("null")) {
                            dialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "Invalid credentials, please reauthenticate.", Snackbar.LENGTH_INDEFINITE).show();
                        } else {
                            try {
                                // The reply must be a JSON object with a string field "body"; a
                                // parse failure or a missing field throws JSONException, which is
                                // logged, and the dialog is still dismissed below.
                                JSONObject jsonObject = new JSONObject(response);
                                String body = jsonObject.getString("body");
                                Log.d("GRAVITY TabbedActivity", "BODY RAW::::: " + body);
                                if (body != null && !body.isEmpty()) {
                                    // Saved before drawing, so the cached copy that row clicks
                                    // pass on matches what is shown.
                                    saveGrades(body);
                                    displayGrades(body);
                                }
                            } catch (JSONException e) {
                                Log.e("MYAPP", "unexpected JSON exception", e);
                            }
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("GRAVITY TabbedActivity", "Server error: " + error);
                dialog.dismiss();
                Snackbar.make(findViewById(android.R.id.content), "Network connectivity limited or unavailable.", Snackbar.LENGTH_INDEFINITE).show();
            }
        });
        // Each attempt gets a 30-second timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Parses the grade text and binds one list row per class, then shows how many rows were
     * parsed. Records are split on "_-GRAVITY-_" and fields on "~-~" (period, class, grade);
     * neither delimiter contains a regex metacharacter, so split matches them literally.
     */
    public void displayGrades(String input) {
        Log.d("GRAVITY TabbedActivity", "Interpreting Grades, Input: " + input);
        String[] classes = input.split("_-GRAVITY-_");
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        int count = 0;
        for (int i = 0; i < classes.length; i++) {
            try {
                Map<String, String> datum = new HashMap<String, String>();
                // For "1~-~Math~-~A_-GRAVITY-_2~-~Art", the first record gives Per: 1, Math, A;
                // the second has only two fields, so item[2] throws, the catch skips it, and count
                // ends at 1.
                String[] item = classes[i].split("~-~");
                String Period = "Per: " + item[0];
                String Class = item[1];
                String Grade = item[2];
                datum.put("Period", Period);
                datum.put("Class", Class);
                datum.put("Grade", Grade);
                // count rises only after all three fields were read, so it matches the number of
                // rows added to data.
                count++;
                data.add(datum);
            } catch (Exception e) {
            }
        }
        String[] from = {"Period", "Class", "Grade"};
        // The list and the count label are found through the activity, so a pager fragment must
        // already have inflated them; onCreate posts its call with a 500 ms delay.
        final ListView lv = (ListView) findViewById(R.id.gradeListView);
        int[] to = {R.id.firstLine, R.id.secondLine, R.id.grade};

        // SimpleAdapter pairs keys with ids by index: Period to firstLine, Class to secondLine,
        // Grade to grade.
        lv.setAdapter(new SimpleAdapter(this, data, R.layout.list_class, from, to));
        final TextView totalClasses = findViewById(R.id.TotalClasses);
        totalClasses.setText(String.valueOf(count));

        Log.d("GRAVITYT----", "heyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy  CODE: " + String.valueOf(count));

        // A null divider together with a height of 0 removes the gaps between rows.
        lv.setDivider(null);
        lv.setDividerHeight(0);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // SimpleAdapter reports a row's position as its id, so ClassID is the index among
                // parsed rows, not among the raw records.
                String ClassID = String.valueOf(parent.getItemIdAtPosition(position));
                TextView class_name = (TextView) view.findViewById(R.id.firstLine);
                // This is the bound Period text, including its "Per: " prefix.
                String classPeriod = class_name.getText().toString();
                Intent intent = new Intent(getBaseContext(), AssignmentsActivity.class);
                // The whole cached grade string is sent, read from preferences rather than taken
                // from this method's input.
                intent.putExtra("EXTRA_Data", getSavedGrades());
                intent.putExtra("EXTRA_ClassInstance", ClassID);
                intent.putExtra("EXTRA_ClassPeriod", classPeriod);
                startActivity(intent);
                Toast.makeText(getApplicationContext(), ClassID + "FIRST LINE: " + classPeriod, Toast.LENGTH_LONG).show();
                Log.d("GRAVITY TabbedActivity", "Grade Item Pressed FIRST LINE: " + classPeriod);
            }
        });
    }

    /**
     * Caches the raw body under "LAST_GRADES"; apply writes to disk in the background but updates
     * the in-memory preferences at once, so getSavedGrades sees the new value immediately.
     */
    public void saveGrades(String input) {
        Log.d("GRAVITY TabbedActivity", "SAVING DATA::: " + input);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LAST_GRADES", input);
        editor.apply();
    }

    /**
     * Click handler that receives the clicked view, ignores it, and does what the refresh menu
     * item does.
     */
    public void buttonAssignments(View view) {
        loadGradesOrLogin();
    }

    /**
     * Opens the login screen when the studentId field is empty, otherwise reloads grades with the
     * dialog shown. It needs onCreate to have set studentId, and unlike onCreate it doesn't check
     * the name.
     */
    public void loadGradesOrLogin() {
        if (studentId.equalsIgnoreCase("")) {
            Log.d("GRAVITY TabbedActivity", "Switching to Login Screen");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            Log.d("GRAVITY", "LOADING GRADES");
            loadGrades(true);
        }
    }

    /**
     * Looks up the platform dimension "status_bar_height" by name and returns its pixel size, or 0
     * when getIdentifier finds nothing and returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns the cached grade text, or the empty string when nothing has been saved.
     */
    public String getSavedGrades() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String input = preferences.getString("LAST_GRADES", "");
        Log.d("GRAVITY TabbedActivity", "LOADING DATA::: " + input);
        return input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect; the white color set last overrides the transparent
        // one.
        window.setStatusBarColor(Color.TRANSPARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.true_white));

        setContentView(R.layout.activity_tabbed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A null title hides the action bar's default title text.
        getSupportActionBar().setTitle((CharSequence) null);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every tab's fragment alive, so views from all tabs
        // stay in the hierarchy for findViewById.
        viewPager.setOffscreenPageLimit(3);
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0.0F);

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        Log.d("GRAVITY TabbedActivity", "-----------------------------------------------------" + getStatusBarHeight());


        //Repeating Alarm Manager for 6 hours
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(this, AlarmReceiver.class);
        // Request code 0 with flags 0 reuses one PendingIntent for this intent, and setRepeating
        // with an equal PendingIntent replaces the earlier alarm. Each onCreate therefore
        // reschedules the alarm to fire now and then every 21600000 ms (6 × 3,600,000). Its
        // request code and action differ from SyncService's, so the two alarms don't replace each
        // other.
        PendingIntent resultIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(),
                21600000, resultIntent);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        studentId = preferences.getString("StudentID", "");
        password = preferences.getString("Password", "");
        name = preferences.getString("Name", "");
        loadTime = preferences.getString("LAST_LOAD", "");
        Log.d("GRAVITY TabbedActivity", "Student ID: " + studentId);
        Log.d("GRAVITY TabbedActivity", "Password: ****");
        Log.d("GRAVITY TabbedActivity", "Name: " + name);
        Log.d("GRAVITY TabbedActivity", "Last Load: " + loadTime);
        // Both an ID and a name are required; otherwise the login screen opens and this activity
        // finishes, skipping the rest of the setup.
        if (studentId.equalsIgnoreCase("") || name.equalsIgnoreCase("")) {
            Log.d("GRAVITY TabbedActivity", "Switching to Login Screen");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            String gradeData = getSavedGrades();
            // With no cached grades, fetch them with the dialog shown; otherwise draw the cache
            // without any network call.
            if (gradeData == null || gradeData.isEmpty()) {
                Log.d("GRAVITY", "LOADING GRADES");
                loadGrades(true);
            } else {
                Log.d("GRAVITY", "SHOWING SAVED GRADES");
                Handler handler = new Handler();
                // displayGrades runs 500 ms later, after onCreate has returned and the pager has
                // had a chance to create its fragments.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        displayGrades(getSavedGrades());
                    }
                }, 500);
            }

            //Sets the RecyclerView Item
            Handler RecyclerHandler = new Handler();
            RecyclerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Fills in 50 placeholder titles, "New Title # 0" through "New Title # 49".
                    titles = new ArrayList<String>();
                    for (int i = 0; i < 50; i++) {
                        titles.add("New Title # " + i);
                    }

                    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
                    // Declares that the list's size doesn't depend on its contents, so
                    // RecyclerView can skip re-measuring it when items change.
                    recyclerView.setHasFixedSize(true);

                    layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                    recyclerView.setLayoutManager(layoutManager);

                    // The adapter keeps this same list object, not a copy.
                    recyclerAdapter = new TitleAdapter(titles);
                    recyclerView.setAdapter(recyclerAdapter);

                }
            }, 500);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_refresh:
                // The same check as the button: login when there is no ID, otherwise reload with
                // the dialog.
                loadGradesOrLogin();
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;

            case R.id.action_signout:
                Log.d("GRAVITY TabbedActivity", "Signing out and returning to login activity");
                final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = preferences.edit();
                // Keys are overwritten with empty strings rather than removed; onCreate's empty
                // checks treat that as signed out.
                editor.putString("StudentID", "");
                editor.putString("Password", "");
                editor.putString("Name", "");
                editor.putString("LAST_LOAD", "");
                editor.putString("LAST_ASSIGNMENTS", "");
                editor.putString("LAST_CLASSES", "");
                editor.putString("LAST_GRADES", "");
                editor.apply();

                final Intent intent2 = new Intent(this, LoginActivity.class);
                startActivity(intent2);
                // finish removes this screen, so back doesn't return to the signed-out grades.
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Creates the three tab pages by position; getCount limits positions to 0–2, so the pager
     * never reaches the null fallbacks in getItem and getPageTitle.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new OverviewFragment();
                    break;
                case 1:
                    fragment = new GradesFragment();
                    break;
                case 2:
                    fragment = new AssignmentsFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
                case 0:
                    title = "Overview";
                    break;
                case 1:
                    // Position 1 holds GradesFragment but is labeled "Pulse".
                    title = "Pulse";
                    break;
                case 2:
                    title = "Assignments";
                    break;
            }
            return title;
        }
    }
}
