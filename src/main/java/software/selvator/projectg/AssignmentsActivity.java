/*
 * Shows one class's assignments and a computed expected grade. onCreate styles the status bar and
 * toolbar, reads the packed data string and class index from the launching intent, and calls
 * showAssignments. That method splits the string into classes, fields and assignments, and builds
 * one map per assignment for a SimpleAdapter whose rows are colored by score. It then divides
 * summed earned points by summed possible points to get the expected grade. The Debug preference
 * read in onCreate only controls an extra toast.
 */
package software.selvator.projectg;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.microsoft.appcenter.analytics.Analytics;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssignmentsActivity extends AppCompatActivity {

    /**
     * Raw Debug preference value; any value containing "true" in any letter case, or containing
     * the digit 1, turns on the debug toast.
     */
    String debugSetting;

    /**
     * Classes are separated by "_-GRAVITY-_", and each class's fields by "~-~" (index 1 name, 2
     * grade, 3 assignments). Assignments are separated by "-~~-", and each assignment's fields by
     * ";" (0 due date, 1 assigned date, 2 title, 3 possible points, 4 score, 5 percent). instance
     * picks the class by position, starting at 0.
     */
    public void showAssignments(String rawAssignmentsData, Integer instance) {
        Log.d("GRAVITY AssignmentsA...", "Interpreting Assignments, Input: " + rawAssignmentsData);

        String[] classes = rawAssignmentsData.split("_-GRAVITY-_");
        // These lookups sit outside the try, so a class index that is out of range, or a class
        // with fewer than three fields, throws out of the method instead of showing the
        // no-assignments view.
        String className = classes[instance].split("~-~")[1];
        String classGrade = classes[instance].split("~-~")[2];

        TextView classNameView = findViewById(R.id.className);
        TextView classGradeView = findViewById(R.id.classGrade);

        classNameView.setText(className);
        classGradeView.setText(classGrade);

        // Running totals for the expected grade; only assignments with a non-empty score add to
        // either total.
        Double totalPointsPossible = 0D;
        Double totalPointsScored = 0D;

        try {
            // A class with no fourth field throws ArrayIndexOutOfBoundsException here, which the
            // catch at the end turns into the no-assignments message.
            String[] assignmentsArray = classes[instance].split("~-~")[3].split("-~~-");

            int assignmentsInstance = 0;
            List<Map<String, String>> assignmentsList = new ArrayList<Map<String, String>>();

            for (int i = 0; i < assignmentsArray.length; i++) {
                Map<String, String> assignmentData = new HashMap<String, String>();
                // Short records make the indexed reads below throw; each read has its own catch
                // that substitutes an empty string, so a record with missing trailing fields still
                // produces a row.
                String[] assignments = assignmentsArray[i].split(";");

                Log.d("GRAVITY AssignmentsA...", "ASSIGNMENTSSPLIT: " + assignmentsArray[i]);


                String assignedDate;

                //Get dueDate and assigned date
                String dueDate;

                try {
                    dueDate = assignments[0];

                } catch (Exception e) {
                    dueDate = "";
                    Log.d("GRAVITY AssignmentsA...", "");
                }
                try {
                    assignedDate = assignments[1];
                } catch (Exception e) {
                    assignedDate = "";
                    Log.d("GRAVITY AssignmentsA...", "");
                }


                try {
                    assignmentData.put("Assignment", assignments[2]);
                } catch (Exception e) {
                    assignmentData.put("Assignment", "");
                    Log.d("GRAVITY AssignmentsA...", "");
                }

                String score;

                //String for the final data to be displayed for the score

                try {
                    // A non-numeric score makes parseDouble throw before the total changes, and
                    // the catch then blanks the score, so that assignment counts toward neither
                    // total: "95" is added, while "Ex" becomes an empty score.
                    score = assignments[4];
                    if (!score.equals("")) {
                        totalPointsScored = totalPointsScored + Double.parseDouble(score);
                    }
                    assignmentData.put("Score", score);
                } catch (Exception e) {
                    score = "";
                    assignmentData.put("Score", "");
                    Log.d("GRAVITY AssignmentsA...", "");
                }

                String possibleScore;

                try {
                    possibleScore = assignments[3];
                    // Guarded by the score, not by this field, so the possible points of ungraded
                    // work stay out of the total: 95 out of 100 plus an empty score out of 50
                    // gives totals of 95 and 100, not 150.
                    if (!score.equals("")) {
                        totalPointsPossible = totalPointsPossible + Double.parseDouble(possibleScore);
                    }
                } catch (Exception e) {
                    possibleScore = "";
                    Log.d("GRAVITY AssignmentsA...", "");
                }

                try {
                    assignmentData.put("PctScore", assignments[5]);
                } catch (Exception e) {
                    assignmentData.put("PctScore", "");
                    Log.d("GRAVITY AssignmentsA...", "");
                }

                // Displayed as score/possible, for example "95/100"; an ungraded item shows
                // "/100".
                String finalScore = score + "/" + possibleScore;
                assignmentData.put("FinalScore", finalScore);
                Log.d("GRAVITY AssignmentsA...", finalScore);

                try {
                    String finalDates;

                    // Shows both dates on two lines when both are present, only the assigned date
                    // when there is no due date, and otherwise "Due:" with the due date, which may
                    // be empty.
                    if (assignedDate != null && !assignedDate.isEmpty()) {
                        if (dueDate != null && !dueDate.isEmpty()) {
                            finalDates = "Assigned: " + assignedDate + "\n" + "Due: " + dueDate;
                        } else {
                            finalDates = "Assigned: " + assignedDate;
                        }
                    } else {
                        finalDates = "Due: " + dueDate;
                    }

                    assignmentData.put("FinalDates", finalDates);
                    Log.d("GRAVITY AssignmentsA...", finalDates);
                } catch (Throwable t) {
                    Log.d("GRAVITY AssignmentsA...", "ERROR! " + t);
                }


                assignmentsList.add(assignmentData);
                assignmentsInstance++;

                Log.d("GRAVITY", "ASSIGNMENTS INST " + assignmentsInstance);

                String[] from = {"Assignment", "FinalScore", "PctScore", "FinalDates"};
                int[] to = {R.id.firstLine, R.id.secondLine, R.id.grade, R.id.date};

                ListView assignmentsList1 = findViewById(R.id.assignmentsViewActivity);

                // A new adapter is set on every loop pass with the list built so far, so the one
                // set on the last pass shows every row. from and to map the Assignment,
                // FinalScore, PctScore and FinalDates keys onto the row layout's views in that
                // order.
                assignmentsList1.setAdapter(new SimpleAdapter(this, assignmentsList, R.layout.list_assignment, from, to) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);

                        // getItem returns the row's HashMap; the checks below search its toString
                        // text, which joins pairs such as Score=95 with commas.
                        String itemInfo = getItem(position).toString();

                        // An empty Score or PctScore gives the title and grade one color pair, a
                        // zero score or 0% gives another, and every other row gets the default
                        // pair. Because "PctScore=," also contains "Score=,", an empty percent
                        // alone is enough for the first branch.
                        if (itemInfo.contains("Score=,") || itemInfo.contains("PctScore=,")) {
                            Log.d("GRAVITY AssignmentsA...", "Changing Item Color... " + itemInfo);

                            TextView name = view.findViewById(R.id.firstLine);
                            TextView grade = view.findViewById(R.id.grade);

                            name.setTextColor(Color.parseColor("#F44336"));
                            grade.setTextColor(Color.parseColor("#F44336"));
                        } else if (itemInfo.contains("Score=0,") || itemInfo.contains("PctScore=0%,")) {
                            Log.d("GRAVITY AssignmentsA...", "Changing Item Color... " + itemInfo);

                            TextView name = view.findViewById(R.id.firstLine);
                            TextView grade = view.findViewById(R.id.grade);

                            name.setTextColor(Color.parseColor("#040404"));
                            grade.setTextColor(Color.parseColor("#FFC107"));
                        } else {
                            TextView name = view.findViewById(R.id.firstLine);
                            TextView grade = view.findViewById(R.id.grade);

                            name.setTextColor(Color.parseColor("#040404"));
                            grade.setTextColor(Color.parseColor("#9540F9"));
                        }

                        Log.d("GRAVITY AssignmentsA...", "itemInfo from LISTVIEW :::: " + itemInfo);
                        Log.d("GRAVITY AssignmentsA...", "itemInfo from LISTVIEW :::: " + itemInfo.split(",")[2]);

                        TextView tv = (TextView) view.findViewById(R.id.grade);

                        // Skips value coloring when the third comma-separated piece of the map
                        // text ends in "=" or contains "=/" (an empty value, or a score/possible
                        // with no score), or when the grade view is empty.
                        if (itemInfo.split(",")[2].endsWith("=") || itemInfo.split(",")[2].contains("=/") || tv.getText().toString().equalsIgnoreCase("")) {
                            return view;
                        } else {
                            Log.d("GRAVITY AssignmentsA...", "itemInfo from LISTVIEW :::: " + tv.getText().toString().replace("%", ""));

                            try {

                                Log.d("GRAVITY AssignmentsA...", "ATTEMPTING TO ASSIGN COLOR TO :::: " + tv.getText().toString());

                                // Strips the % sign and colors by band: at least 90, at least 80,
                                // at least 50, at least 10, otherwise below 10. For example "85%"
                                // gives 85 and takes the second band; text that is not a number is
                                // caught and keeps the color set above.
                                Double d = Double.parseDouble(tv.getText().toString().replace("%", ""));
                                if (d >= 90) {
                                    tv.setTextColor(Color.parseColor("#4CAF50"));
                                } else if (d >= 80) {
                                    tv.setTextColor(Color.parseColor("#8BC34A"));
                                } else if (d >= 50) {
                                    tv.setTextColor(Color.parseColor("#CDDC39"));
                                } else if (d >= 10) {
                                    tv.setTextColor(Color.parseColor("#FFC107"));
                                } else if (d < 10) {
                                    tv.setTextColor(Color.parseColor("#F44336"));
                                }
                            } catch (Error | NumberFormatException e) {
                                Log.d("GRAVITY AssignmentsA...", "FAILED TO CALCULATE THE GRADE COLOR FOR ASSIGNMENT :::: " + itemInfo);
                            }

                            return view;
                        }
                    }
                });
                assignmentsList1.setDivider(null);
                assignmentsList1.setDividerHeight(0);


                // A tap shows the row id as a toast; SimpleAdapter uses the position as the id, so
                // tapping the first row shows "0".
                assignmentsList1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        String clickedItem = String.valueOf(parent.getItemIdAtPosition(position));

                        Toast.makeText(getApplicationContext(), clickedItem, Toast.LENGTH_SHORT).show();

                        Log.d("GRAVITY AssignmentsA...", "GraAde Item Pressed");
                    }
                });

            }
        } catch (Exception e) {
            // Any exception in the parsing loop, not only a missing assignments field, shows this
            // message; rows already bound stay in the list.
            TextView noGrades = findViewById(R.id.noAssignments);
            noGrades.setVisibility(View.VISIBLE);
        }

        //Sum the total points possible and the total points gotten. Then add up all the points attainable and scored and divide them for an expected grade!

        // Divide them to acquire expected grade
        Log.d("GRAVITY AssignmentsA...", "TotalPointsScored: " + totalPointsScored + ", TotalPointsPossible: " + totalPointsPossible);
        try {
            // Double division does not throw here: 0/0, when no scored assignment was found,
            // yields NaN, and points scored with zero possible yields Infinity. For example 180
            // scored of 200 possible gives 90.0.
            Double expectedScore = (totalPointsScored / totalPointsPossible) * 100;

            Log.d("GRAVITY", "EXPECTED SCORE :::::::::: " + expectedScore);

            TextView expectedGrade = findViewById(R.id.expectedGrade);

            // Rounds to at most one decimal place, so 87.56 shows as "87.6" and 90.0 shows as
            // "90".
            DecimalFormat decFormat = new DecimalFormat("##.#");

            String decimalScore = decFormat.format(expectedScore);

            // NaN is shown as-is, without a percent sign.
            if (decimalScore.contains("NaN")) {
                expectedGrade.setText(decimalScore);
            } else {
                expectedGrade.setText(decimalScore + "%");
            }
        } catch (Error e) {
            TextView expectedGrade = findViewById(R.id.expectedGrade);
            expectedGrade.setText("N/A");
        }
    }

    /**
     * Reached from the toolbar's up arrow, enabled in onCreate; finishing returns to whichever
     * activity launched this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window window = this.getWindow();

        Analytics.trackEvent("System: Assignments View Loaded");

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Coloring the status bar requires FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to be set and
        // FLAG_TRANSLUCENT_STATUS to be cleared, which the two lines above do.
        window.setStatusBarColor(getResources().getColor(R.color.true_white));

        setContentView(R.layout.activity_assignments);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        getSupportActionBar().setTitle("CLASS OVERVIEW");

        //Get extra data passed with the intent
        Intent intent2 = getIntent();
        // Both extras are required: the class index arrives as a string, and Integer.parseInt
        // throws on null or non-numeric text before anything is displayed.
        String classInstance = intent2.getStringExtra("EXTRA_ClassInstance");
        String data = intent2.getStringExtra("EXTRA_Data");

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);

        debugSetting = SP.getString("Debug", "");

        if (debugSetting.toLowerCase().contains("true") || debugSetting.contains("1")) {
//Debug
            Toast toast = Toast.makeText(getApplicationContext(), "Displaying assignments for instance " + classInstance + ".", Toast.LENGTH_SHORT);
            toast.show();
        }

        showAssignments(data, Integer.parseInt(classInstance));
    }
}
