/*
 * Shows a bottom navigation bar whose selection only changes a title text view. onCreate finds the
 * title view before attaching the listener, so the listener never sees it unset.
 */
package software.selvator.projectg;

import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class NavbarActivity extends AppCompatActivity {

    private TextView titleView;

    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    titleView.setText(R.string.title_home);
                    return true;
                case R.id.navigation_dashboard:
                    titleView.setText(R.string.title_dashboard);
                    return true;
                case R.id.navigation_notifications:
                    titleView.setText(R.string.title_notifications);
                    return true;
            }
            // Returning false for an unknown item id leaves that item unselected; the three
            // handled ids return true so the bar marks them selected.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar);
        titleView = findViewById(R.id.message);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(navigationListener);
    }

}
