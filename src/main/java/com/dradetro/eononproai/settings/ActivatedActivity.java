package com.dradetro.eononproai.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.permission.PermissionHelper;
import com.dradetro.eononproai.storage.AppPreferences;

/**
 * Displays activation status.
 */
public class ActivatedActivity extends AppCompatActivity {
	// Context for this activity.
	private Context context;

	// Activation-related UI elements.
	public RelativeLayout parentLayout;
	/**
	 * Hidden before and in both branches of the activation check, so onCreate never shows it.
	 */
	private RelativeLayout activatedLayout;
	private EditText activationEdit;
	private TextView codeLabel;
	private TextView infoText;

	// Manager for activation state and preferences.
	public AppPreferences activationManager;

	// Reference to the main activity instance.
	public static MainActivity mainActivity;

	// Device/license code retrieved from the PermissionHelper.
	private String licenseCode;

	// Hides keyboard from the activation EditText.
	private void hideKeyboardForInput() {
		hideKeyboard(activationEdit);
	}

	// Helper method to hide the keyboard from a view.
	private void hideKeyboard(View view) {
		if (view != null) {
			// Uses the context field, so this may only run after onCreate assigns it; a null view
			// is skipped.
			InputMethodManager imm = (InputMethodManager)
					context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// Handle back button press in the support bar.
	@Override
	public boolean onSupportNavigateUp() {
		finish(); // Close activity.
		return true;
	}

	// Handle Android default back press.
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Initializes the activated/activation screen.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Make activity fullscreen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		// Configure support action bar appearance and behavior.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().show();
		}

		// Set content view layout.
		setContentView(R.layout.activity_activated);

		// finish() does not return from onCreate, so if this throws, the rest of the setup still
		// runs.
		try {
			// Set initial activity title.
			setTitle("Kích hoạt ứng dụng");
		} catch (Exception e) {
			finish();
		}

		// Helpers used for activation/device.
		PermissionHelper permHelper;
		// Both are assigned only when the app is not yet activated.
		String deviceId;

		// Get base context.
		context = getBaseContext();

		// Initialize activation manager and UI elements.
		activationManager = AppPreferences.getInstance(context);

		// Primary layout container.
		LinearLayout mainActivatedLayout = findViewById(R.id.mainactivatedlayout);

		// Activation container.
		activatedLayout = findViewById(R.id.activatedlayout);

		// Disabled field for the device/license code.
		activationEdit = findViewById(R.id.edittextactivated);
		// Disabled so the code can only be shown, never typed.
		activationEdit.setEnabled(false);
		try {
			// Placeholder text when activation hasn't been done.
			activationEdit.setHint("Ứng dụng chưa được kích hoạt");
		} catch (Exception e) {
			finish();
		}

		// Hide keyboard for the activation field.
		hideKeyboardForInput();

		// Label for activation code field.
		codeLabel = findViewById(R.id.textviewactivated);
		try {
			codeLabel.setText("Mã bản quyền");
		} catch (Exception e) {
			finish();
		}

		// Main parent layout for this activity.
		parentLayout = findViewById(R.id.activatedparentlayout);

		// Informational text view about activation.
		infoText = findViewById(R.id.textviewInfor);

		// Make sure parent layout is visible.
		parentLayout.setVisibility(View.VISIBLE);

		// Hide activation container initially.
		activatedLayout.setVisibility(View.GONE);

		// Check if activation is already enabled.
		if (activationManager.isFlagTrue()) {
			// Keep activation container hidden.
			activatedLayout.setVisibility(View.GONE);

			// Show thank-you/confirmation message.
			infoText.setText("Cám ơn bạn đã tin tưởng và sử dụng sản phẩm CarPilot. Bản quyền ứng dụng bạn đang sử dụng đã được kích hoạt.");
		} else {
			// The not-activated text is set first so the unsupported-device message below can
			// replace it.
			try {
				// Show message indicating the app has not been activated yet.
				infoText.setText("Ứng dụng chưa được kích hoạt");
			} catch (Exception e) {
				finish();
			}

			// Create helper to access device-related identifiers.
			permHelper = new PermissionHelper(mainActivity);

			// Retrieve device ID.
			deviceId = permHelper.getDeviceId();
			// licenseCode stays null when the app is already activated, since only this branch
			// sets it.
			licenseCode = deviceId;

			// If no identifier could be obtained, display an error.
			if (deviceId.length() == 0) {
				// Reached only for an empty id; length() above needs getDeviceId to return
				// non-null.
				infoText.setText("Bản quyền ứng dụng không hỗ trợ trên thiết bị này");
				infoText.setVisibility(View.VISIBLE);
			}
		}
	}
}
