package com.dradetro.eononproai.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.actions.MapLauncher;
import com.dradetro.eononproai.adapters.LocationAdapter;
import com.dradetro.eononproai.adapters.LocationItem;
import com.dradetro.eononproai.storage.AppPreferences;

import java.util.ArrayList;

/**
 * Shows the static locations list; a tap navigates to the tapped address through the static
 * mainActivity and closes the screen. Neither static is filled in this class, so both must be set
 * before this screen starts.
 */
public class LocSelectionActivity extends AppCompatActivity {
	// Base context for this activity.
	private Context context;

	// ListView showing available location options.
	private ListView listView;

	// Adapter populating the location list.
	private LocationAdapter adapter;

	// Static list of LocationItem objects used by the ListView.
	public static ArrayList<LocationItem> locations = new ArrayList();
	// Reference to the MainActivity used to launch map navigation.
	public static MainActivity mainActivity;

	// Sets the status and navigation bar colors for Android L+.
	private void applyStatusBarColor() {
		// Check if the device is running Android Lollipop (API 21) or higher.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Get the current window.
			Window window = getWindow();

			// Add the flag to allow changing the status bar color.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// Set the status bar color to a dark blue/navy blue color.
			window.setStatusBarColor(Color.parseColor("#2D2079"));
			// Only this call sets the navigation bar; the block after super.onCreate replaces the
			// status bar with #000928, so the bars end up #000928 on top and #2D2079 at the
			// bottom.
			window.setNavigationBarColor(Color.parseColor("#2D2079"));
		}
	}

	// Override to handle back navigation from the activity.
	@Override
	public boolean onSupportNavigateUp() {
		// Close current activity.
		finish();
		return true;
	}
	@Override
	public void onBackPressed() {
		// Use default Android back behavior.
		super.onBackPressed();
	}
	// Initializes the location selection screen.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set the status bar color.
		applyStatusBarColor();
		// applyStatusBarColor runs before this call, on the window the activity already has.
		super.onCreate(savedInstanceState);

		// Apply dark status bar color again (after super call).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Get the current window.
			Window window = getWindow();

			// Add the flag to allow changing the status bar color.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// Set status bar color to a very dark blue.
			window.setStatusBarColor(Color.parseColor("#000928"));
		}

		// Remove default window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Make activity fullscreen.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);

		// Configure action bar appearance and behavior.
		if (getSupportActionBar() != null) {
			// Runs only when a bar is present, so a theme without one skips this styling.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().show();
		}

		// Set the layout for this activity.
		setContentView(R.layout.activitylocationselection);

		// Set the activity title.
		setTitle("Chọn địa điểm phù hợp");

		// Get base context.
		context = getBaseContext();

		// Initialize application preferences.
		AppPreferences.getInstance(context);

		// Main layout container for this screen.
		RelativeLayout mainLayout = findViewById(R.id.locationselectionlayout);

		// ListView containing the location options.
		listView = findViewById(R.id.locationListview);

		// Question label above the list.
		TextView questionText = findViewById(R.id.textviewLocationQuestion);

		// Create adapter for the location list.
		adapter = new LocationAdapter(context, R.id.locationListview, locations, 0);

		// Mark the first item as the currently selected index.
		adapter.setSelectedIndex(0);

		// Apply adapter to the ListView.
		listView.setAdapter(adapter);

		// Ensure list is scrolled to the top after layout.
		listView.post(new Runnable() {
			// Posted so the scroll runs after the adapter is set and the pending layout pass is
			// handled.
			@Override
			public void run() {
				// Scroll the list to top-left.
				listView.scrollTo(0, 0);
			}
		});

		// Handle selection of a location from the list.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Uses the clamped index, not the raw position, for both the selection and the
			// address.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Index of the clicked position.
				int selectedIndex = position;

				// Clamp invalid positions to default index 0.
				if (position < 0 || position >= locations.size())	{
					// Out-of-range positions fall back to the first item, so a non-empty list
					// always gives a valid index.
					selectedIndex = 0;
				}

				// Ensure list is scrolled back to top after this click.
				listView.post(new Runnable() {
					// Deferred like the scroll in onCreate, so it runs after the click handling
					// returns.
					@Override
					public void run() {
						// Reset list scroll position.
						listView.scrollTo(0, 0);
					}
				});

				// Set the clicked item as the current selected index.
				adapter.setSelectedIndex(selectedIndex);

				// Refresh the adapter content.
				adapter.notifyDataSetChanged();

				// Use the selected location's address for navigation.
				MapLauncher mapLauncher = new MapLauncher(mainActivity, -1);
				// The address comes from the static list at the clamped index; the screen closes
				// right after.
				mapLauncher.navigateToAddress(locations.get(selectedIndex).getAddress());

				// Close this selection screen.
				finish();
			}
		});
	}
}
