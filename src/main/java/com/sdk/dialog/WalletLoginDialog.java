/*
 * Login dialog that collects an email and password, checks them locally and passes them to the
 * PaymentListener through setCredentials before closing. Validation runs in a fixed order: empty
 * email, empty password, email format, then password format. The first failure shows a toast,
 * moves focus to that field and leaves the dialog open. The password field gets the TextFilters
 * filters and is masked.
 */
package com.sdk.dialog;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.sdk.payment.handler.PaymentListener;
import com.cyrilor.filter.TextFilters;
import com.util.support.DisplayUtil;
import com.util.support.ResourceLookup;

import java.util.regex.Pattern;

/***
 * MOL层的登陆页面
 *
 */
public final class WalletLoginDialog extends BaseDialog implements View.OnClickListener {

	private LayoutInflater inflater;
	private View view;
	private Context context;
	private EditText emailInput, passwordInput;
	private TextView infoView, titleLine;
	private Button payButton;

	/**
	 * The context is kept in a field because onClick needs it for its toasts.
	 */
	public WalletLoginDialog(final Context context, PaymentListener listener) {
		super(context, listener);
		inflater = LayoutInflater.from(context);
		view = inflater.inflate(ResourceLookup.getLayout(context, "mol_wall_login"), null);
		setContentView(view);
		this.context = context;

		// 邮箱和密码
		emailInput = (EditText) view.findViewById(ResourceLookup.getId(context, "mol_wallet_email"));
		passwordInput = (EditText) view.findViewById(ResourceLookup.getId(context, "mol_wallet_pwd"));
		infoView = (TextView) view.findViewById(ResourceLookup.getId(context, "mol_wallet_info"));
		payButton = (Button) view.findViewById(ResourceLookup.getId(context, "mol_wallet_pay"));
		titleLine = (TextView) view.findViewById(ResourceLookup.getId(context, "mol_wallet_title_line"));

		payButton.setOnClickListener(this);

		TextFilters.installFilters(passwordInput);

		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	// 检测Email
	private static boolean isValidEmail(String string) {
		Pattern pattern = Pattern.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
		return string.length() <= 100 && pattern.matcher(string).matches();
	}

	private static boolean isValidPassword(String string) {
		// 6 to 20 ASCII letters or digits: "abc123" passes, while "abc12" (5 characters) and
		// "abc_123" (underscore) fail.
		Pattern pattern = Pattern.compile("[\\da-zA-Z]{6,20}");
		return pattern.matcher(string).matches();
	}

	@Override
	public void onClick(View v) {
		String email = emailInput.getText().toString();
		String password = passwordInput.getText().toString();

		if ("".equals(email)) {
			DisplayUtil.showToast("Email is required.", context);
			emailInput.requestFocus();
		} else if ("".equals(password)) {
			DisplayUtil.showToast("PassWord is required.", context);
			passwordInput.requestFocus();
		} else if (!isValidEmail(email)) {
			DisplayUtil.showToast("Invalid Email Address.", context);
			emailInput.requestFocus();
		} else if (!isValidPassword(password)) {
			DisplayUtil.showToast("Please enter 6 to 20 Numbers or letters of the password.", context);
			passwordInput.requestFocus();
		} else if (isValidEmail(email) && isValidPassword(password)) {
			infoView.setText("");
			// The email is passed first, then the password; infoView is cleared so no earlier
			// message is left showing.
			listener.setCredentials(email, password);
			dismiss();
		} else {
			infoView.setText("Incorect email/password, please try again.");
		}
	}

}
