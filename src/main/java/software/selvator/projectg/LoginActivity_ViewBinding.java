/*
 * Fills LoginActivity's three view fields from a root view and clears them again on unbind; each
 * lookup requires the view to exist with the given type, naming the field in the error otherwise.
 */
package software.selvator.projectg;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    public LoginActivity_ViewBinding(LoginActivity target, View view) {
        this.target = target;

        target._studentidText = Utils.findRequiredViewAsType(view, R.id.input_studentid, "field '_studentidText'", EditText.class);
        target._passwordText = Utils.findRequiredViewAsType(view, R.id.input_password, "field '_passwordText'", EditText.class);
        target._loginButton = Utils.findRequiredViewAsType(view, R.id.btn_login, "field '_loginButton'", TextView.class);
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        // Clearing target first makes a second unbind call a no-op.
        this.target = null;
        if (target != null) {
            target._studentidText = null;
            target._passwordText = null;
            target._loginButton = null;
        }
    }
}
