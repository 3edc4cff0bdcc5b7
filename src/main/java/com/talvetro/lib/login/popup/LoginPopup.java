/*
 * Builds a dialog in code with localized texts: a user-name field, a masked password field and a
 * button. Each click checks the fields in order and gives the callback exactly one outcome.
 * onClick never dismisses the dialog itself.
 */
package com.talvetro.lib.login.popup;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestError;

/**
 * The login popup: user name and password. Its button hands both to the callback, or an error when
 * a field is empty.
 */
public final class LoginPopup extends Dialog implements View.OnClickListener {
	private final CredentialsCallback callback;
	private final EditText userName;
	private final EditText password;

	public LoginPopup(Context context, CredentialsCallback callback) {
		super(context);
		this.callback = callback;
		DGCInternal internal = DGCInternal.getInstance();
		setTitle(internal.getLocalizedString("LOGIN"));
		userName = new EditText(context);
		userName.setHint(internal.getLocalizedString("USERNAME"));
		password = new EditText(context);
		password.setHint(internal.getLocalizedString("PASSWORD"));
		// Masks the typed characters.
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button loginButton = new Button(context);
		loginButton.setText(internal.getLocalizedString("LOGIN"));
		// The dialog itself handles the button's clicks in onClick.
		loginButton.setOnClickListener(this);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(userName);
		layout.addView(password);
		layout.addView(loginButton);
		setContentView(layout);
	}

	@Override
	public void onClick(View view) {
		// The name is trimmed, so a name made only of spaces counts as empty, and a real name is
		// sent without surrounding spaces; the password is taken as typed, spaces included.
		String name = userName.getText().toString().trim();
		String pass = password.getText().toString();
		DGCInternal internal = DGCInternal.getInstance();
		// The name is checked first, so when both fields are empty only username_empty is
		// reported.
		if (name.length() == 0) {
			callback.onCredentialsError(new RequestError("username_empty", internal.getLocalizedString("USERNAME_EMPTY")));
		} else if (pass.length() == 0) {
			callback.onCredentialsError(new RequestError("password_empty", internal.getLocalizedString("PASSWORD_EMPTY")));
		} else {
			callback.onCredentials(name, pass);
		}
	}
}
