/*
 * Shows the student's name, student type and weighted and unweighted GPA, all read from default
 * SharedPreferences. Each of the three getters returns the stored string, or "" when the key is
 * absent, and logs it. onCreate styles the status bar, sets up a toolbar with a back arrow, and
 * fills the text views, padding whole-number GPAs with ".0". The up arrow simply finishes the
 * activity.
 */
package software.selvator.projectg;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import kr.pe.burt.android.lib.animategradientview.AnimateGradientView;

public class ProfileActivity extends AppCompatActivity {

    AnimateGradientView gradientView = null;

    @Override
    public boolean onSupportNavigateUp(){
        // finish returns to whichever activity started this one, without a new intent.
        finish();
        return true;
    }

    public String getStudentType() { //Yes, this gets the StudentType
        // A missing key yields an empty string, so the text view is left blank rather than
        // failing.
        String studentType = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).getString("StudentType", "");
        Log.d("GRAVITY AssignmentsA...", "LOADING DATA::: " + studentType);
        return studentType;
    }

    public String getGpa() { //Yes, this gets the GPA
        String gpa = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).getString("GPA", "");
        Log.d("GRAVITY AssignmentsA...", "LOADING DATA::: " + gpa);
        return gpa;
    }

    public String getUnweightedGpa() { //yes, this gets the unweighted GPA
        String unweighted = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).getString("UNWEIGHTED_GPA", "");
        Log.d("GRAVITY AssignmentsA...", "LOADING DATA::: " + unweighted);
        return unweighted;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(R.color.true_white));
        setContentView(R.layout.activity_profile);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above, so these calls
        // must stay after it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("PROFILE");

        gradientView = (AnimateGradientView) findViewById(R.id.agv);

        //Pull Data
        String fullName = PreferenceManager.getDefaultSharedPreferences(ProfileActivity.this).getString("Name", "");
        TextView FullNameTextView = findViewById(R.id.FullNameTextView);
        FullNameTextView.setText(fullName);

        TextView s = findViewById(R.id.StudentTypeTextView);
        s.setText(getStudentType());

        //GPA
        TextView gpa = findViewById(R.id.GPATextView);
        final String gpaS = getGpa();
        // Only a real value without a decimal point is padded: "4" becomes "4.0", "3.75" stays,
        // and "N/A", "NaN" or "" are shown unchanged.
        if(!gpaS.contains("N/A") && !gpaS.contains("NaN") && !gpaS.isEmpty()) {
            if(gpaS.contains(".")) {
                gpa.setText(gpaS);
            }
            else {
                gpa.setText(gpaS+".0");
            }

        }
        else {
            gpa.setText(gpaS);
        }

        //Unweighted GPA
        TextView UnweightedGPATextView = findViewById(R.id.UnweightedGPATextView);
        final String unweighted = getUnweightedGpa();
        // Same rule as the weighted GPA: "3" shows as "3.0".
        if(!unweighted.contains("N/A") && !unweighted.contains("NaN") && !unweighted.isEmpty()) {
            if(unweighted.contains(".")) {
                UnweightedGPATextView.setText(unweighted);
            }
            else {
                UnweightedGPATextView.setText(unweighted+".0");
            }

        }
        else {
            UnweightedGPATextView.setText(unweighted);
        }

    }
}
