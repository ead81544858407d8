/*
 * Shows the grades tab and, once its view exists, greets the student by the first word of the name
 * stored under "Name" in the default shared preferences.
 */
package software.selvator.projectg;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class GradesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_grades, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // An absent name reads as the empty string, which has no space, so the greeting becomes
        // just "Welcome back ".
        String studentName = preferences.getString("Name", "");
        // The label is looked up through the activity's whole view hierarchy, not only this
        // fragment's view.
        TextView name = (TextView) getActivity().findViewById(R.id.NameTextView);

        // Keep only the first name; a name without a space stays whole
        try {
            // indexOf returns -1 when there is no space, and substring(0, -1) then throws, so the
            // name is left as it was; "First Last" becomes "First".
            studentName = studentName.substring(0, studentName.indexOf(" "));
        } catch (Exception e) {

        }

        name.setText("Welcome back " + studentName);

    }
}
