/*
 * Signs a student in against a remote endpoint and opens the home screen on success. onCreate
 * binds the views and wires the button to login. login saves the typed credentials to default
 * SharedPreferences and sends them in a Volley GET request. On a reply containing "success" it
 * stores the returned name, hands a registration map to RegistrationTask, starts HomeActivity and
 * finishes; a failed check and a network error both show the same incorrect-login text. The back
 * key moves the task to the background instead of closing this screen.
 */
package software.selvator.projectg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jaredrummler.android.device.DeviceName;

import java.util.HashMap;

public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.input_studentid)
    EditText _studentidText;
    @BindView(R.id.input_password)
    EditText _passwordText;
    @BindView(R.id.btn_login)
    TextView _loginButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 with RESULT_OK closes this screen; any other result leaves it open.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Passing true moves the task back whatever activity is at its root, so Back hides the app
        // and keeps this screen alive instead of destroying it.
        moveTaskToBack(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView, since the views are looked up in the inflated
        // layout; until then the three fields are null.
        ButterKnife.bind(this);
        //For LOGIN screen (api 21+) Stylistic Changes
        Window w = getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, which is why these two lines come first.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.setStatusBarColor(getResources().getColor(R.color.true_white));

        //LOGIN FOOTER SETTINGS START
        TextView footer = findViewById(R.id.loginFooter);
        //LOGIN FOOTER SETTINGS END

        _loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        _studentidText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean val = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // Enter on key-down in the ID field only shows the typed ID in a
                            // toast; returning true consumes that key, while every other key and
                            // every key-up returns false and passes through.
                            Toast.makeText(LoginActivity.this, _studentidText.getText(), Toast.LENGTH_SHORT).show();
                            val = true;
                            break;
                        default:
                            break;
                    }
                }
                return val;
            }
        });
    }

    public void login() {
        Log.d("LoginActivity", "Login");
        // The dialog stays up until one of the response paths dismisses it.
        final ProgressDialog pd = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        pd.setIndeterminate(true);
        pd.setMessage("Authenticating...");
        pd.show();
        // The success path reads the fields again when the reply arrives, so edits made while
        // waiting would go into the registration map rather than these values.
        final String studentid = _studentidText.getText().toString();
        final String password = _passwordText.getText().toString();

        //Store Username and password
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("StudentID", studentid);
        // Each apply writes asynchronously; the two calls on the same editor end with both keys
        // stored.
        editor.apply();
        editor.putString("Password", password);
        editor.apply();
        final String deviceid = DeviceName.getDeviceName();

        //Connect to server for authentication
        RequestQueue queue = Volley.newRequestQueue(LoginActivity.this);

        // Uri.encode escapes characters such as '&', '=' and spaces, so an ID or password
        // containing them cannot split into extra query parameters.
        String url = "https://server.example/projectg/connection.php?EDUCATIONAL_APP_FOR_CHECKING_GRADES&StudentID="+Uri.encode(studentid)+"&Password="+Uri.encode(password);
        //The password is left out of the log
        Log.d("GRAVITY LoginActivity", "Authentication API URL: " + url.substring(0, url.lastIndexOf("&Password=")) + "&Password=***");
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null || !response.isEmpty()) {
                            //Handle Response (if Success or Failure)
                            if (response.replaceAll("\\s+", "").contains("success")) { //Successfully authenticated
                                // The reply must hold at least one separator:
                                // "success~~ENDEAVOR~~NAME" splits into ["success", "NAME"], while
                                // a reply with no separator gives a one-element array and index 1
                                // throws.
                                String responseArray[] = response.split("~~ENDEAVOR~~"); //position 1 is the name
                                Log.d("GRAVITY LoginActivity", "#####################################STUDENT NAME########### " + responseArray[1]);
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("Name", responseArray[1]);
                                editor.apply();

                                //Register this device
                                HashMap<String, String> regid = new HashMap<String, String>();
                                // The map pairs this device's Firebase instance token with the
                                // student's credentials, name and device name.
                                regid.put("regid", FirebaseInstanceId.getInstance().getToken()); //Grab regid from device, and then pass to custom server...
                                regid.put("StudentID", _studentidText.getText().toString());
                                regid.put("Password", _passwordText.getText().toString());
                                regid.put("Name", responseArray[1]);
                                regid.put("Device", deviceid);
                                // Registration is started and not awaited; the activity switch
                                // below goes ahead at once.
                                new RegistrationTask().execute(regid);
                                //Only the keys are logged, the values hold credentials
                                Log.d("GRAVITY LoginActivity", "Registering with: " + regid.keySet());

                                Log.d("GRAVITY LoginActivity", "Registration Completed, Switching Activites");
                                Intent register = new Intent(LoginActivity.this, HomeActivity.class);
                                LoginActivity.this.startActivity(register);
                                // finish removes the login screen so Back from HomeActivity does
                                // not return here.
                                LoginActivity.this.finish();
                                pd.dismiss();
                            }
                            else { //Failed to Authenticate, incorrect credentials
                                // Any reply without "success", including an empty body, ends here.
                                Log.d("GRAVITY LoginActivity", "Failed to authenticate; " + response);
                                pd.dismiss();
                                TextView text = findViewById(R.id.incorrectLoginTextView);
                                text.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, HTTP errors and a missing connection all land here and show the same
                // message as wrong credentials.
                Log.d("GRAVITY LoginActivity", "Server error: " + error);
                pd.dismiss();
                TextView text = findViewById(R.id.incorrectLoginTextView);
                text.setVisibility(View.VISIBLE);
            }
        });
        // Nothing is sent until the request is added; Volley then runs the listeners on the main
        // thread, which lets them touch views.
        queue.add(stringRequest);
    }



    /**
     * Opens the privacy policy page in whatever app handles ACTION_VIEW for web links.
     */
    public void privacyPolicyClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://server.example/privacy")));
    }
}
