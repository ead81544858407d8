/*
 * Shows a student's classes with their grades. On creation and on each swipe-to-refresh,
 * loadGrades reads the stored StudentID and Password from the default shared preferences and sends
 * them in a Volley GET request. A successful reply goes to displayGrades, which parses it into
 * list rows. Both request callbacks and displayGrades stop the swipe spinner through the shared
 * refreshLayout field, so onCreate must assign it before the first load. A developmentMode
 * preference, set from the options menu, decides whether a key help dialog appears when the
 * activity is created.
 */
package software.selvator.projectg;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.app.ui.Task;
import com.app.ui.ThemeController;
import com.app.ui.Tinter;

import java.util.ArrayList;
import java.util.HashMap;

public class GradeView extends AppCompatActivity {

    /**
     * Assigned in onCreate and read by the request callbacks and displayGrades to end the refresh
     * animation, so it must be set before loadGrades runs.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * showProgress is true for the first load from onCreate and false for swipe refreshes, where
     * the swipe spinner already shows progress. The dialog is built either way so the callbacks
     * can dismiss it without checking.
     */
    public void loadGrades(Boolean showProgress){
        final ProgressDialog dialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        dialog.setIndeterminate(true);
        dialog.setMessage("Loading Grades...");
        // The user cannot close it; only the response or error callback does.
        dialog.setCancelable(false);
        if(showProgress){
            dialog.show();
        }
        Log.d("GRAVITY GradeView", "RETRIEVING GRADES AND CLASSES");
        SharedPreferences loginInfo = PreferenceManager.getDefaultSharedPreferences(GradeView.this);
        // Missing keys fall back to empty strings, which are still sent in the request.
        String sID = loginInfo.getString("StudentID", "");
        String pswd = loginInfo.getString("Password", "");
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // Uri.encode escapes characters such as '&' or spaces so a credential cannot break the
        // query string.
        String url = "https://grades.example/projectg/classes.php?StudentID=" + Uri.encode(sID) + "&Password=" + Uri.encode(pswd);
        // The password part is left out so it never reaches the log
        Log.d("GRAVITY GradeView", "API URL used to retrieve grades: " + url.substring(0, url.indexOf("&Password=")));
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("GRAVITY GradeView", "Server Response: " + response);
                        // Any reply containing "Invalid Login" is treated as failed
                        // authentication; every other reply body is passed on as grade data.
                        if(response.contains("Invalid Login")){
                            dialog.dismiss();
                            refreshLayout.setRefreshing(false);
                            Snackbar.make(findViewById(android.R.id.content), "Invalid credentials, please reauthenticate.", Snackbar.LENGTH_INDEFINITE).show();
                        } else {
                            // displayGrades stops the refresh spinner itself, so this branch does
                            // not.
                            displayGrades(response);
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Both network failures and error responses arrive here. The indefinite snackbar
                // stays until it is dismissed, and the list keeps whatever it showed before.
                Log.d("GRAVITY GradeView", "Server error: " + error);
                dialog.dismiss();
                refreshLayout.setRefreshing(false);
                Snackbar.make(findViewById(android.R.id.content), "No connection. Showing saved grades.", Snackbar.LENGTH_INDEFINITE).show();
            }
        });
        requestQueue.add(request);
    }

    public void displayGrades(String input) {
        refreshLayout.setRefreshing(false);
        Log.d("GRAVITY GradeView", "Interpreting Grades, Input: " + input);
        // Classes and grades come as two ';'-separated lists split by a divider
        String[] lists = input.split("~~MAINCLASSDIVIDER~~");
        // A reply without the divider, such as an empty body, only shows a message and leaves the
        // list unchanged.
        if (lists.length < 2) {
            Snackbar.make(findViewById(android.R.id.content), "No grades to show.", Snackbar.LENGTH_INDEFINITE).show();
            return;
        }

        String[] classes = lists[0].split(";");
        String[] grades = lists[1].split(";");
        ArrayList<HashMap<String, String>> classesGrades = new ArrayList<>();

        // Grades are matched to classes by index, so grade i belongs to class i. For example, "1-
        // Math;2- Art~~MAINCLASSDIVIDER~~A;B" gives the rows (1, Math, A) and (2, Art, B).
        for (int i = 0; i < classes.length; i++) {
            HashMap<String, String> item = new HashMap<>();
            // Each class entry looks like "<period>-<name>"
            String[] periodAndName = classes[i].split("-");
            item.put("Period", periodAndName[0]);
            // substring(1) drops the first character after the hyphen, which is the space in "1-
            // Math".
            item.put("Class", periodAndName[1].substring(1));
            item.put("Grade", grades[i]);
            classesGrades.add(item);
        }
        String[] keys = {"Period", "Class", "Grade"};
        final ListView lv = (ListView) findViewById(R.id.gradeListView);
        // The keys fill the three views of list_class in order: period into text1, class into
        // text2 and grade into grade.
        lv.setAdapter(new SimpleAdapter(GradeView.this, classesGrades, R.layout.list_class, keys, new int[] {android.R.id.text1, android.R.id.text2, R.id.grade}));
        lv.setDivider(null);
        lv.setDividerHeight(0);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The toast shows the adapter's item id for the tapped row, not the class or grade
                // text.
                String itemValue = String.valueOf(parent.getItemIdAtPosition(position));
                Toast.makeText(getApplicationContext() , itemValue, Toast.LENGTH_LONG).show();
                Log.d("GRAVITY GradeView", "Grade Item Pressed");
            }
        });
    }

    /**
     * Builds a dialog that lists debug key bindings, using a Tinter task whose text is produced
     * through report calls.
     */
    public void showHelpDialog(){
        Tinter.Builder builder = new Tinter.Builder(this);
        SharedPreferences loginInfo = PreferenceManager.getDefaultSharedPreferences(this);
        String dev = loginInfo.getString("developmentMode", "");
        // Only shown while development mode is not switched off
        if(!dev.contains("no")) {
            builder.addTask(new Task() {

                @Override
                public String getText() {
                    report("--- HELP ---");
                    report("F2: CLEAR SHAREDPREFRENCES");
                    report("F3: Force Synchronization");
                    report("F4: LoginActivity");
                    report("F5: BasicActivity");
                    report("F6: GradeView");
                    report("--- END OF HELP ---");
                    return "task completed";
                }

                @Override
                public Object call() {
                    return getText();
                }
            });
            // The dialog uses the dark theme.
            builder.setTheme(ThemeController.Theme.DARK).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gradeview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passes false because the swipe spinner already shows that a load is in progress.
                loadGrades(false);
            }
        });
        refreshLayout.setColorSchemeResources(R.color.projectg_NeonBlue,
                R.color.projectg_BlueViolet,
                R.color.projectg_ElectricPurple);
        // refreshLayout is assigned above this call because the load's callbacks use it.
        loadGrades(true);
        // The request runs asynchronously, so the help dialog can appear while grades are still
        // loading.
        showHelpDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SharedPreferences loginInfo = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = loginInfo.edit();
        switch (item.getItemId()){

            case R.id.enable:
                // showHelpDialog reads this value the next time the activity is created, not
                // immediately.
                editor.putString("developmentMode", "yes");
                editor.apply();
                return true;

            case R.id.disable:
                // Any value containing "no" hides the help dialog from the next creation onward.
                editor.putString("developmentMode", "no");
                editor.apply();
                return true;

            default:
                return super.onOptionsItemSelected(item);

        }
    }

}
