/*
 * Shows a student's classes and grades on the home screen, works out a weighted and an unweighted
 * GPA, and caches server data in the default SharedPreferences. onCreate reads the stored ID and
 * name and sends the user to LoginActivity when either is blank. Otherwise it renders the cached
 * grade string through displayGrades or, if nothing is cached, calls syncWithServer, which fetches
 * JSON with Volley, saves each field and then calls displayGrades. The grade string separates
 * classes with "_-GRAVITY-_" and separates period, class name and grade with "~-~". The same
 * cached string goes to AssignmentsActivity when a row is tapped. onCreate also schedules a
 * repeating AlarmReceiver broadcast when none is pending.
 */
package software.selvator.projectg;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    /**
     * Filled from preferences in onCreate; confirmForceRefresh reads studentId, so it relies on
     * onCreate having run first.
     */
    private String studentId;
    /**
     * Set in onCreate, but syncWithServer reads its own copy of the password from preferences.
     */
    private String password;
    private String name;
    /**
     * Only read from preferences and logged.
     */
    private String lastLoad;
    /**
     * onCreate reduces this to "true" or "false", but the row click handler later overwrites it
     * with the raw stored preference.
     */
    private String debugMode;



    /**
     * Sets a ListView's height to the sum of all its rows so the ScrollView can hold it without
     * the list scrolling on its own. Each adapter row is measured with an unspecified height, and
     * the divider heights are added. Example: 3 rows of 80px with a 2px divider give 240 + 2 * 2 =
     * 244px. With no adapter set, as during the first server load, it returns at once.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // UNSPECIFIED mode lets rows report their natural width; before layout, getWidth() is 0.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row is passed back as the convertView, and it is measured before the
            // next call reuses it, so each row's height is read in time.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                listItem.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            listItem.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // displayGrades sets the divider height to 0, so for this list only the summed row heights
        // count.
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);
    }



    /**
     * Builds a GET request from the app version and the stored student ID and password, queues it
     * on a new Volley queue and returns at once; the listeners run later on the main thread.
     * showDialog decides whether the progress dialog appears, and giveCustomMessage picks
     * customMessage over the welcome text. Every listener path dismisses the dialog.
     */
    public void syncWithServer(Boolean showDialog, Boolean giveCustomMessage, String customMessage) {

        // Declared final so the anonymous listeners below can dismiss it.
        final ProgressDialog loadingDialog = new ProgressDialog(HomeActivity.this, R.style.AppTheme_Dark_Dialog);

        //Setting up pogress dialog preferences...
        loadingDialog.setIndeterminate(true);
        if (giveCustomMessage) {
            Analytics.trackEvent("System: Home View Server Sync DIALOG INFO - Custom");
            loadingDialog.setMessage(customMessage);
        }
        else {
            Analytics.trackEvent("System: Home View Server Sync DIALOG INFO - First Time Launch");
            loadingDialog.setMessage("Welcome to Gravity!\n" + "Please wait one moment...");
        }
        // Not cancelable, so the user waits until a response or error callback dismisses it.
        loadingDialog.setCancelable(false);

        if (showDialog) {
            Analytics.trackEvent("System: Home View Server Sync WITH DIALOG");
            loadingDialog.show();
        }

        Log.d("GRAVITY HomeActivity", "RETRIEVING GRADES AND CLASSES");

        //Gets back the student id and password from the phone's disc for API
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // Both values fall back to empty strings when nothing is stored.
        String user = sharedPref.getString("StudentID", "");
        String password = sharedPref.getString("Password", "");

        RequestQueue requestQueue = Volley.newRequestQueue(this);

        //API URL which sends the request to and parameters
        final String APP_VERSION = getResources().getString(R.string.appVersion);
        // Uri.encode escapes each value, so an ampersand or space in the ID or password cannot
        // break the query string.
        String urlWithoutPassword = "https://sync.example/prod/Sync?Type=MainLoad&AppVersion=" + Uri.encode(APP_VERSION) + "&StudentID=" + Uri.encode(user);
        String url = urlWithoutPassword + "&Password=" + Uri.encode(password);
        // Only the URL without the password is logged.
        Log.d("GRAVITY HomeActivity", "API URL used to retrieve information: " + urlWithoutPassword);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //Callback if server sends back any entities
                    if (response != null || !response.isEmpty()) {
                        Log.d("GRAVITY HomeActivity", "Server Response: " + response);
                        //Invalid credentials are NEVER saved. Show error to user.
                        if (response.contains("Invalid Login") || response.equalsIgnoreCase("null")) {

                            Analytics.trackEvent("System: Home View Server Sync - Successful");

                            loadingDialog.dismiss();
                            Snackbar.make(findViewById(android.R.id.content), "Invalid credentials, please reauthenticate.", Snackbar.LENGTH_INDEFINITE).show();
                            return;
                        }

                        try {
                            // Expects string fields body, studentType, message and NoClasses.
                            // getString throws JSONException if any of them is missing, which
                            // skips all saving and display and falls through to the catch below.
                            JSONObject parent = new JSONObject(response);
                            final String body = parent.getString("body");
                            String studentType = parent.getString("studentType");
                            String message = parent.getString("message");
                            final String noClasses = parent.getString("NoClasses");

                            Log.d("GRAVITY HomeActivity", "BODY RAW::::: " + body);


                            if (body != null || !body.isEmpty()) {
                                // Saved before display so the cache matches the screen and can be
                                // passed on when a row is tapped.
                                saveLastGrades(body); //Saves the response to be retrieved later

                                displayGrades(body);
                                saveStudentType(studentType);

                                //Account Message
                                saveLastMessage(message);
                                TextView editText = (TextView) findViewById(R.id.messageTextView);
                                editText.setText(message);

                                //Student Name
                                TextView name_view = (TextView) findViewById(R.id.nameTextView);
                                String firstWord;

                                try {
                                    // Uses the text before the first space, so "Ana Lopez" gives
                                    // "Ana". With no space, indexOf returns -1, substring throws,
                                    // and the catch keeps the whole name.
                                    firstWord = name.substring(0, name.indexOf(" "));
                                } catch (Exception e) {
                                    firstWord = name;
                                }

                                name_view.setText(firstWord);

                                //Checking if classes are present on the server.
                                if (noClasses.toLowerCase().contains("true")) {
                                    TextView tv = (TextView) findViewById(R.id.NoClassesTextView);
                                    tv.setVisibility(View.VISIBLE);
                                }
                                // Stored so onCreate can choose its loading message the next time
                                // no grades are cached.
                                saveNoClasses(noClasses);
                            }

                        } catch (JSONException e) {
                            Analytics.trackEvent("System: Home View Server Sync - Unsuccessful [UNEXPECTED JSON EXCEPTION]");
                            Log.e("MYAPP", "unexpected JSON exception", e);
                        }


                    }

                    // Reached after both a full parse and a JSON failure, so the dialog closes
                    // either way.
                    loadingDialog.dismiss();

                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a network or server failure nothing is saved and the cached data stays as it was.
            Analytics.trackEvent("System: Home View Server Sync - Unsuccessful [CONNECTION/SERVER ISSUE]");

            //Server/Connection issue.
            Log.d("GRAVITY HomeActivity", "Server error: " + error);

            loadingDialog.dismiss();

            Snackbar.make(findViewById(android.R.id.content), "Network connectivity limited or unavailable.", Snackbar.LENGTH_INDEFINITE).show();
        }
            });

        // Allows 30 seconds per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        //Adds the entire request to the queue
        requestQueue.add(stringRequest);

    }

    /**
     * Turns the delimited grade string into list rows and computes both GPAs. gpaNom starts at the
     * number of entries and drops by one for each entry that is not counted, while Gpa and
     * unweightedGpa add points per letter. Example: "1~-~AP
     * Bio~-~A_-GRAVITY-_2~-~Art~-~B_-GRAVITY-_3~-~Gym~-~N/A" gives gpaNom 3 - 1 = 2, weighted (5 +
     * 3) / 2 = "4" and unweighted (4 + 3) / 2 = "3.5".
     */
    public void displayGrades(String Response) {

        Log.d("GRAVITY HomeActivity", "Interpreting Grades, Input: " + Response);

        // An empty input splits into one empty entry; it fails the index step below, gpaNom
        // becomes 0, and both GPAs are stored as "N/A".
        String[] rawArray = Response.split("_-GRAVITY-_");

        Double gpaNom = (double) rawArray.length;
        Double Gpa = 0.0;
        Double unweightedGpa = 0.0;


        ArrayList<Map<String, String>> gradeList = new ArrayList<Map<String, String>>();

        int count = 0;

        for (int i = 0; i < rawArray.length; i++) {
            try {
                Map<String, String> datum = new HashMap<String, String>();

                // An entry with fewer than three parts throws when item[1] or item[2] is read. The
                // outer catch then reduces gpaNom, and the row is never added, because the add
                // comes later.
                String[] item = rawArray[i].split("~-~");

                String firstWord ="Per: " + item[0];
                String secondWord = item[1];
                String thirdWord = item[2];

                count++;

                datum.put("Period", firstWord);
                datum.put("Class", secondWord);
                datum.put("Grade", thirdWord);

                // Entries with no mark are still shown but not counted. This check runs before the
                // letter checks because "Not Available" and "NA" contain the letter A.
                if (thirdWord.contains("Not Available") || thirdWord.contains("N/A") || thirdWord.contains("NA") || thirdWord.equalsIgnoreCase("")) {
                    gpaNom = gpaNom - 1;
                }
                else {



                    // The letters are tested in order A, B, C, D, F with contains, so the first
                    // match wins: "A-" scores as A and "B+" as B. Class names with " HNR ", "
                    // HNRS" or "AP " get one extra weighted point for A to C; D and F get no
                    // bonus.
                    if (thirdWord.contains("A")) {
                        if (secondWord.contains(" HNR ") || secondWord.contains(" HNRS") || secondWord.contains("AP ")) {
                            Gpa = Gpa + 5.0;
                        } else {
                            Gpa = Gpa + 4.0;
                        }
                        unweightedGpa = unweightedGpa + 4.0;
                    } else if (thirdWord.contains("B")) {
                        if (secondWord.contains(" HNR ") || secondWord.contains(" HNRS") || secondWord.contains("AP ")) {
                            Gpa = Gpa + 4.0;
                        } else {
                            Gpa = Gpa + 3.0;
                        }
                        unweightedGpa = unweightedGpa + 3.0;
                    } else if (thirdWord.contains("C")) {
                        if (secondWord.contains(" HNR ") || secondWord.contains(" HNRS") || secondWord.contains("AP ")) {
                            Gpa = Gpa + 3.0;
                        } else {
                            Gpa = Gpa + 2.0;
                        }
                        unweightedGpa = unweightedGpa + 2.0;
                    } else if (thirdWord.contains("D")) {
                        Gpa = Gpa + 1.0;
                        unweightedGpa = unweightedGpa + 1;
                    } else if (thirdWord.contains("F")) {
                        Gpa = Gpa + 0.0;
                        unweightedGpa = unweightedGpa + 0;
                    }
                    else {
                        // Grade text with none of these letters is shown but left out of both
                        // averages.
                        gpaNom = gpaNom - 1.0;
                    }
                }

                try {
                    gradeList.add(datum);
                } catch (Exception e) {

                }
            } catch (Exception e) {
                gpaNom = gpaNom - 1;
            }
        }

        // This guard stops a division by zero when no entry was counted; "N/A" is stored instead.
        if (gpaNom != 0.0) {
            Double result = Gpa / gpaNom;

            // "##.#" keeps at most one decimal and drops a trailing zero, using DecimalFormat's
            // default HALF_EVEN rounding: 3.75 becomes "3.8" and 4.0 becomes "4".
            DecimalFormat df = new DecimalFormat("##.#");

            String actualResult = df.format(result);

            saveGpa(actualResult);

            Double result2 = unweightedGpa / gpaNom;

            DecimalFormat df2 = new DecimalFormat("##.#");

            String actualResult2 = df2.format(result2);

            saveUnweightedGpa(actualResult2);
        }
        else {
            String error = "N/A";
            saveGpa(error);
            saveUnweightedGpa(error);
        }

        // These keys fill the firstLine, secondLine and grade TextViews of list_class, in this
        // order.
        String[] from = {"Period", "Class", "Grade"};
        ListView grades_view = (ListView) findViewById(R.id.gradeListView);

        grades_view.setFocusable(false);

        SimpleAdapter adapter = new SimpleAdapter(this, gradeList, R.layout.list_class, from,
                new int[] {R.id.firstLine, R.id.secondLine, R.id.grade});

        grades_view.setAdapter(adapter);

        Log.d("GRAVITYT----", "heyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyyy  CODE: " + String.valueOf(count));


        // Dividers are removed, so the height calculation below adds nothing for them.
        grades_view.setDivider(null);
        grades_view.setDividerHeight(0);

        // Must run after setAdapter, because the helper measures rows through the adapter.
        setListViewHeightBasedOnChildren((ListView) findViewById(R.id.gradeListView));

        ScrollView s = (ScrollView) findViewById(R.id.scrollView);
        TextView  t = (TextView) findViewById(R.id.nameTextView);
        // Scrolls back to the top once the list has grown to its full height.
        s.smoothScrollTo(0,0);

        grades_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // SimpleAdapter uses the position as the item ID, so this is the row index as
                // text. Malformed entries are skipped and get no row, so this index can differ
                // from the entry's place in the raw string.
                String itemPosition     = String.valueOf(parent.getItemIdAtPosition(position));
                String firstLine = ((TextView) view.findViewById(R.id.firstLine)).getText().toString();


                    Intent i = new Intent(getBaseContext(), AssignmentsActivity.class);
                    // Passes the full cached grade string, not just the tapped row.
                    i.putExtra("EXTRA_Data", loadLastGrades());
                    i.putExtra("EXTRA_ClassInstance", itemPosition);
                    i.putExtra("EXTRA_ClassPeriod", firstLine);
                    startActivity(i);

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                // Reads the raw preference again on every tap, which replaces the value onCreate
                // normalized.
                debugMode = sharedPref.getString("Debug", "");
                if (debugMode.toLowerCase().contains("true") || debugMode.contains("1")) {
                    Toast.makeText(getApplicationContext(),
                            "Instance: " + itemPosition + ", Class Period: " + firstLine + ".", Toast.LENGTH_SHORT).show();
                }


                Log.d("GRAVITY HomeActivity", "Grade Item Pressed FIRST LINE: " + firstLine);

            }
        });


    }

    /**
     * Each save method writes one key through apply(), which updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public void saveStudentType (String student_type) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + student_type);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("StudentType", student_type);
        editor.apply();
    }

    /**
     * LAST_GRADES is read back by loadLastGrades in onCreate and in the row click handler.
     */
    public void saveLastGrades (String grades) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + grades);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LAST_GRADES", grades);
        editor.apply();
    }

    /**
     * Holds either a one-decimal figure or "N/A", as produced by displayGrades.
     */
    public void saveGpa (String grade) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + grade);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("GPA", grade);
        editor.apply();
    }

    public void saveUnweightedGpa (String grade) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + grade);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("UNWEIGHTED_GPA", grade);
        editor.apply();
    }

    /**
     * Shown again by onCreate when it renders cached data.
     */
    public void saveLastMessage (String last_message) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + last_message);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LAST_MESSAGE", last_message);
        editor.apply();
    }

    /**
     * Holds the server's NoClasses text; onCreate checks it for "true" when choosing its loading
     * message.
     */
    public void saveNoClasses (String no_classes) {
        Log.d("GRAVITY HomeActivity", "SAVING DATA::: " + no_classes);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("NoClasses", no_classes);
        editor.apply();
    }

    /**
     * Asks for confirmation before a manual sync. On "Yes", a blank studentId sends the user to
     * login; otherwise it syncs with a visible dialog. "No" only closes the alert.
     */
    public void confirmForceRefresh() {
        new AlertDialog.Builder(this).setTitle("NOTICE").setMessage("Gravity will automatically update your grades in the background without you even knowing, or having to use Force Refresh. Excessive use of this feature can cause synchronization issues, battery degradation and it can even result in you getting banned from using Gravity. Are you sure you want to continue?").setIcon(R.drawable.warning).setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (studentId.equalsIgnoreCase("")) {
                    Log.d("GRAVITY HomeActivity", "Switching to Login Screen");
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                    // finish() drops this screen so Back does not return to a home screen with no
                    // account.
                    finish();

                }
                else {
                    //Retrieve grades.
                    Log.d("GRAVITY", "LOADING GRADES");
                    syncWithServer(Boolean.TRUE, Boolean.TRUE, "Performing Force Load...");

                }

            }
        }).setNegativeButton("No", null).show();
    }

    /**
     * Returns "" when the key is absent, which is what callers test for.
     */
    public String loadLastGrades () {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String value = sharedPref.getString("LAST_GRADES", "");

        Log.d("GRAVITY HomeActivity", "LOADING DATA::: " + value);
        return value;
    }

    public String loadLastMessage () {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String value = sharedPref.getString("LAST_MESSAGE", "");

        Log.d("GRAVITY HomeActivity", "LOADING DATA::: " + value);
        return value;
    }

    public String loadNoClasses () {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        String value = sharedPref.getString("NoClasses", "");

        Log.d("GRAVITY HomeActivity", "LOADING DATA::: " + value);
        return value;
    }

    /**
     * Sets up the window and toolbar, starts analytics, then either redirects to login or shows
     * cached or fresh grades. It also makes sure the background alarm is scheduled and shows the
     * current weekday and date.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Window window = HomeActivity.this.getWindow();
        // Drawing system bar backgrounds must be enabled, and the translucent flag cleared, for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(this.getResources().getColor(R.color.true_white));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A null title leaves the toolbar without text.
        getSupportActionBar().setTitle((CharSequence) null);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);

        // App Center must start before the trackEvent calls in this class can report anything.
        AppCenter.start(this.getApplication(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);

        Analytics.setEnabled(true);




        Analytics.trackEvent("System: Home View Loaded");

        //Gets back the stored data for later use
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        studentId = sharedPref.getString("StudentID", "");
        password = sharedPref.getString("Password", "");
        name = sharedPref.getString("Name", "");
        lastLoad = sharedPref.getString("LAST_LOAD", "");
        debugMode = sharedPref.getString("Debug", "");

        // Any stored value containing "true" (any case) or "1" counts as debug mode.
        if (debugMode.toLowerCase().contains("true") || debugMode.contains("1")) {
            debugMode = "true";
        }
        else {
            debugMode = "false";
        }

        Log.d("GRAVITY HomeActivity", "Student ID: " + studentId);
        Log.d("GRAVITY HomeActivity", "Name: " + name);
        Log.d("GRAVITY HomeActivity", "Last Load: " + lastLoad);

        //Checks if user has a student ID and name stored
        //If not, return to login activity.
        if (studentId.equalsIgnoreCase("") || name.equalsIgnoreCase("")) {
            Log.d("GRAVITY HomeActivity", "Switching to Login Screen");
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            finish();

        }
        else {
            String lastGrades = loadLastGrades();
            //If grades were saved earlier, show those first.
            if (lastGrades != null && !lastGrades.isEmpty()) {
                Log.d("GRAVITY", "SHOWING SAVED GRADES");
                // A zero delay still posts the work to the main thread's queue, so it runs after
                // onCreate returns.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Displays Student Name
                        TextView name_view = (TextView) findViewById(R.id.nameTextView);
                        String firstWord;
                        try {
                            firstWord = name.substring(0, name.indexOf(" "));
                        }
                        catch(Exception e) {
                            firstWord = name;
                        }
                        name_view.setText(firstWord);

                        // The cache is read again instead of reusing lastGrades; both come from
                        // the same key.
                        displayGrades(loadLastGrades());

                        //Account Message
                        TextView editText = (TextView) findViewById(R.id.messageTextView);
                        editText.setText(loadLastMessage());

                        // displayGrades has already sized the list; this sizes it again and
                        // scrolls back to the top.
                        setListViewHeightBasedOnChildren((ListView) findViewById(R.id.gradeListView));
                        ScrollView s = (ScrollView) findViewById(R.id.scrollView);
                        s.smoothScrollTo(0,0);
                    }
                }, 0);
            }
            //If not, load grades from the server.
            else {
                Log.d("GRAVITY", "LOADING GRADES");
                //Loads the grades from the server and parses/interprets/displays them.
                if (loadNoClasses().toLowerCase().contains("true")) {
                    syncWithServer(Boolean.TRUE, Boolean.TRUE, "Checking if any classes have been added since the end of the last grading period...");
                }
                else {
                    syncWithServer(Boolean.TRUE, Boolean.TRUE, "Please wait while we load some data in for you. This will only happen once and after Gravity will update in the background!");
                }

                TextView name_view = (TextView) findViewById(R.id.nameTextView);
                // The request has not returned yet, so the list has no adapter and this call
                // returns at once; displayGrades sizes the list when data arrives.
                setListViewHeightBasedOnChildren((ListView) findViewById(R.id.gradeListView));
                ScrollView s = (ScrollView) findViewById(R.id.scrollView);
                s.smoothScrollTo(0,0);
            }

            Intent alarm = new Intent(getApplicationContext(), AlarmReceiver.class);
            alarm.setAction("ACTION_ALARM_RECEIVER");
            // FLAG_NO_CREATE returns null unless a matching PendingIntent exists (same receiver,
            // action and request code 1001), so a non-null result means the alarm is already
            // scheduled.
            boolean alarmRunning = (PendingIntent.getBroadcast(getApplicationContext(), 1001, alarm, PendingIntent.FLAG_NO_CREATE) != null);
            Log.d("HomeActivity", "alarm is " + (alarmRunning ? "" : "not") + " working...");

            if (!alarmRunning) {

                Integer alarmRate;
                if (debugMode.contains("true")) {
                    // Debug mode repeats every 60,000 ms (one minute).
                    alarmRate = 1 * 1 * 1000 * 60;

                    //Saves string that is recognized later on when saved.
                    SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharedPref2.edit();
                    // Writes the normalized value back, so later reads see a plain "true" or
                    // "false".
                    editor.putString("Debug", "true");
                    editor.apply();
                }
                else {
                    // 6 * 60 * 60 * 1000 = 21,600,000 ms, or six hours.
                    alarmRate = 6 * 60 * 60 * 1000;

                    //Saves string that is recognized later on when saved.
                    SharedPreferences sharedPref2 = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor editor = sharedPref2.edit();
                    editor.putString("Debug", "false");
                    editor.apply();
                }
                Toast.makeText(getApplicationContext(), "Starting alarm, was not running.", Toast.LENGTH_SHORT).show();
                AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                Intent intent_one = new Intent(getApplicationContext(), AlarmReceiver.class);
                intent_one.setAction("ACTION_ALARM_RECEIVER");
                // FLAG_CANCEL_CURRENT replaces any existing PendingIntent with this request code
                // before scheduling.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 1001, intent_one, PendingIntent.FLAG_CANCEL_CURRENT);
                // The first broadcast is due immediately, and RTC_WAKEUP wakes the device when
                // each one is due.
                alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), alarmRate, alarmIntent);

            }

            //Displays Day/Date
            Formatter fmt = new Formatter();
            String day;
            Calendar c = Calendar.getInstance();
            Formatter fmt1 = new Formatter();
            // %tB formats the full month name in the default locale.
            fmt1.format("%tB", c);
            // getWeekdays() is indexed by the Calendar constants 1 to 7, so DAY_OF_WEEK picks the
            // weekday name directly, giving "weekday, month day".
            day = new DateFormatSymbols().getWeekdays()[c.get(Calendar.DAY_OF_WEEK)] + ", " + fmt1.toString() + " " + c.get(Calendar.DAY_OF_MONTH);

            TextView day_view = (TextView) findViewById(R.id.dateTextView);
            day_view.setText(day);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabbed, menu);
        return true;
    }


    /**
     * Settings opens SettingsActivity, refresh asks for confirmation first, and sign-out clears
     * the account; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_settings:
                Analytics.trackEvent("User Action: Settings");
                Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
                startActivity(i);
                return true;

            case R.id.action_refresh:
                Analytics.trackEvent("User Action: Force Refresh");
                confirmForceRefresh();
                return true;

            case R.id.action_signout:
                Analytics.trackEvent("User Action: Logout");

                Log.d("GRAVITY HomeActivity", "Signing out and returning to login activity");
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                SharedPreferences.Editor editor = sharedPref.edit();
                // Blanking these keys makes onCreate's empty-ID check send the user to login on
                // the next start.
                editor.putString("StudentID", "");
                editor.putString("Password", "");
                editor.putString("Name", "");
                editor.putString("Debug", "");
                editor.putString("StudentType", "");
                editor.putString("NoClasses", "");
                editor.putString("GPA", "");
                editor.putString("LAST_LOAD", "");
                editor.putString("LAST_GRADES", "");
                editor.putString("LAST_MESSAGE", "");
                editor.apply();
                i = new Intent(this, LoginActivity.class);
                startActivity(i);
                // finish() removes the home screen so Back after sign-out does not return to it.
                finish();

                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Logs the tap as an analytics event, then opens ProfileActivity.
     */
    public void onProfileClick (View view) {

        Analytics.trackEvent("User Action: Daily Overview Clicked");

        Intent i = new Intent(this, ProfileActivity.class);
        startActivity(i);
    }
}
