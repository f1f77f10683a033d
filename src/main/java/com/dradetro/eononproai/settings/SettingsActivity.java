/*
 * Shows and edits the user settings kept in AppPreferences, writing each change back as soon as a
 * control is used rather than on exit. onCreate binds the views, loads stored values into radio
 * buttons, the phone list and the custom-command tags, then puts a password panel in front of the
 * app settings and starts LoadAppsTask. That task lists launcher apps off the UI thread and, in
 * onPostExecute, builds the app-picker spinners, where index 0 is a placeholder saved as "na" and
 * index i maps to app_infos entry i-1. The static mainActivity must be set before this screen
 * opens, since toasts, the app query, update checks and onStop all use it.
 */
package com.dradetro.eononproai.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.dradetro.eononproai.MainActivity;
import com.dradetro.eononproai.R;
import com.dradetro.eononproai.actions.UpdateChecker;
import com.dradetro.eononproai.adapters.PhoneNumber;
import com.dradetro.eononproai.adapters.PhoneNumberAdapter;
import com.dradetro.eononproai.launcher.AppLauncher;
import com.dradetro.eononproai.command.CommandAction;
import com.dradetro.eononproai.command.CommandCodec;
import com.dradetro.eononproai.command.CommandEntry;
import com.dradetro.eononproai.command.ParsedCommand;
import com.dradetro.eononproai.storage.AppPreferences;
import com.skydoves.powerspinner.DefaultSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.skydoves.powerspinner.PowerSpinnerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

	/**
	 * In-memory copy of the stored phone list; saveInfo and loadInfo convert it to and from the
	 * comma-joined preference string, and the add button caps it at five entries.
	 */
	private ArrayList<PhoneNumber> list_phone_numbers = new ArrayList<PhoneNumber>();
	/**
	 * Backs listviewstt_phone; every change to list_phone_numbers is followed by
	 * notifyDataSetChanged so the rows redraw.
	 */
	private PhoneNumberAdapter phoneadapter;
	private ListView listviewstt_phone;

	/**
	 * Holds one tag per entry of entries_key_word in the same order, so a tag position is used
	 * directly as an index into that list.
	 */
	private TagContainerLayout mTagContainerLayout;

	private Button btn_save_key_word;

	private LinearLayout main_layout_setting_password;
	private EditText editext_setting_password;
	private Button btn_setting_password;
	private TextView textview_setting_password_message;
	
	private RelativeLayout appslayout;
	private RelativeLayout SOSLayout;
	private LinearLayout bottomlayout;

	private EditText edittext_key_word;
	private EditText editbiensoxe;
	private EditText edittextphone_number;
	private TextView textviewupdate;
	private TextView textview_warning_poup;

	private Button btnaddphone_number, btndeletephone_number;
	private Button btn_check_update, btnbiensoxe;

	private RadioButton button_Google, button_Navitel;
	private RadioButton button_popup_yes, button_popup_no, button_floating_yes,
			button_floating_no, button_VietMap, button_Dynamic;

	private RadioButton button_Zing, button_Nhaccuatui;
	private RadioButton button_tivi_free, button_tivi_fpt;

	private PowerSpinnerView spinner_youtube_option;
	private DefaultSpinnerAdapter youtube_option_spinnerAdapter;

	private PowerSpinnerView spinner_music_option;
	private IconSpinnerAdapter music_option_spinnerAdapter;

	private PowerSpinnerView spinner_tivi_option;
	private IconSpinnerAdapter tivi_option_spinnerAdapter;

	private PowerSpinnerView spinner_speech_timeout_value_option;
	private DefaultSpinnerAdapter speech_timeout_value_option_spinnerAdapter;
	
	private PowerSpinnerView spinner_speech_timeout_option;
	private DefaultSpinnerAdapter speech_timeout_option_spinnerAdapter;

	private PowerSpinnerView spinner_custom_key_word_option;
	private IconSpinnerAdapter custom_key_word_option_spinnerAdapter;

	private PowerSpinnerView spinner_camera_360_option;
	private IconSpinnerAdapter camera_360_option_spinnerAdapter;

	private PowerSpinnerView spinner_camera_option;
	private IconSpinnerAdapter camera_option_spinnerAdapter;
	
	private PowerSpinnerView spinner_tire_pressure_option;
	private IconSpinnerAdapter tire_pressure_option_spinnerAdapter;
	
	private PowerSpinnerView spinner_camera_left_option;
	private IconSpinnerAdapter camera_left_option_spinnerAdapter;

	private TextView buttonadvancesetting, buttondefaultsetting;
	private TextView textview_version;
	private LinearLayout speechtimeoutvaluelayout;
	private ScrollView scrollviewbasicsettings, scrollviewadvancesettings;

	/**
	 * Must be non-null before this activity starts: it supplies the package manager, the toast
	 * context, the update checker's second argument and the setupMainUi call in onStop.
	 */
	public static MainActivity mainActivity;
	public AppPreferences appSettings;
	/**
	 * Base context used for preferences, the phone adapter and the input method service.
	 */
	private Context context;

	/**
	 * Launcher apps from LoadAppsTask, with the app label in reply and the package name in
	 * keyword; spinner index i refers to entry i-1 because each app spinner starts with a
	 * placeholder.
	 */
	private List<ParsedCommand> app_infos = new ArrayList<ParsedCommand>();
	/**
	 * Custom voice commands in tag order, persisted as one string through CommandCodec.
	 */
	private List<CommandEntry> entries_key_word = new ArrayList<CommandEntry>();
	/**
	 * Items for the custom-command, camera, tire-pressure, left-camera and 360-camera spinners,
	 * headed by one placeholder label.
	 */
	private List<IconSpinnerItem> app_items_position = new ArrayList<IconSpinnerItem>();
	/**
	 * Same app items as app_items_position behind a different placeholder label; used by the TV
	 * and music spinners. After index 0 both lists hold the same IconSpinnerItem objects.
	 */
	private List<IconSpinnerItem> app_items_position_no_help = new ArrayList<IconSpinnerItem>();
	private List<String> youtube_options = new ArrayList<String>();
	/**
	 * Labels for the six timeout choices; index i stands for 2 * i + 3 seconds.
	 */
	private List<String> speech_timeout_value_options = new ArrayList<String>();
	private List<String> speech_timeout_options = new ArrayList<String>();

	/**
	 * The action bar's up arrow just closes this screen; returning true marks the event handled.
	 */
	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	public void closeActivity() {
		finish();
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity first; the keyboard is then hidden for the
		// password, plate and phone fields.
		super.onBackPressed();
		hideKeyboardAll();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar colour can only be set from API 21, so older devices keep the default.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = SettingsActivity.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.parseColor("#f06b20"));
		}
		// Window features have to be requested before setContentView, which is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The action bar may be absent depending on the theme, hence the null check; when present
		// it shows only the up arrow on a dark background.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().setStackedBackgroundDrawable(new ColorDrawable(Color.parseColor("#052C4C")));
			getSupportActionBar().show();
		}
		setContentView(R.layout.activity_settings);
		setTitle("Cài đặt");
		context = getBaseContext();
		// Preferences are loaded before any stored value is read below.
		appSettings = AppPreferences.getInstance(context);
		editbiensoxe = findViewById(R.id.edittextbiensoxe);
		editbiensoxe.setText(appSettings.getLicensePlate());//创建时 车牌号码
		// Touching the plate field hides the saved notice shown by the save button; returning
		// false lets the field still receive the touch and take focus.
		editbiensoxe.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				textviewupdate.setVisibility(View.GONE);
				return false;
			}
		});
		btnbiensoxe = findViewById(R.id.btnbiensoxe);
		btnbiensoxe.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the text as typed, with no trimming or validation, so an empty field
				// saves an empty plate.
				appSettings.setLicensePlate(editbiensoxe.getText().toString());
				textviewupdate.setVisibility(View.VISIBLE);
				hideKeyboardAll();
			}
		});

		btnaddphone_number = findViewById(R.id.btnaddphonenumber);
		btnaddphone_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only five numbers are kept; a sixth tap just hides the keyboard. The text is
				// added as is, so an empty field adds an empty entry, which saveInfo writes as an
				// empty segment and loadInfo drops on the next load.
				if (list_phone_numbers.size() < 5) {
					PhoneNumber p = new PhoneNumber();
					p.setNumber(edittextphone_number.getText().toString());
					list_phone_numbers.add(p);
					phoneadapter.notifyDataSetChanged();
					// Writes the whole list at once; see saveInfo for the format.
					saveInfo();
					edittextphone_number.setText("");
				}
				hideKeyboardAll();
			}
		});
		btndeletephone_number = findViewById(R.id.btndeletephonenumber);

		btndeletephone_number.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes only the first number equal to the field text; when none matches, the
				// unchanged list is still saved and the delete button still hides.
				String value = edittextphone_number.getText().toString();
				for (int i = 0; i < list_phone_numbers.size(); i++) {
					if (list_phone_numbers.get(i).getNumber().compareTo(value) == 0) {
						list_phone_numbers.remove(i);
						edittextphone_number.setText("");
						break;
					}
				}

				phoneadapter.notifyDataSetChanged();
				saveInfo();
				btndeletephone_number.setVisibility(View.GONE);
				hideKeyboardAll();
			}
		});

		btn_check_update = findViewById(R.id.btnCheckUpdate);

		btn_check_update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The status text is shown on the button itself through setUpdateStatus; a new
				// UpdateChecker, given this activity and mainActivity, is made on each tap.
				setUpdateStatus("Đang kiểm tra...");
				UpdateChecker mUpdateChecker = new UpdateChecker(SettingsActivity.this,
						mainActivity, false);
				mUpdateChecker.checkUpdate();

			}
		});

		// Delete stays hidden until a list row is tapped, which also copies that number into the
		// edit field for the delete handler to match.
		btndeletephone_number.setVisibility(View.GONE);

		// The adapter must exist before loadInfo runs below, since loadInfo calls
		// notifyDataSetChanged on it.
		phoneadapter = new PhoneNumberAdapter(context,
				R.id.listviewphonenumber, list_phone_numbers);
		listviewstt_phone = findViewById(R.id.listviewphonenumber);
		listviewstt_phone.setAdapter(phoneadapter);
		listviewstt_phone.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				hideKeyboardAll();
				btndeletephone_number.setVisibility(View.VISIBLE);
				// Copies the tapped number only when the position lies inside the list.
				if (position >= 0 && position < list_phone_numbers.size()) {
					edittextphone_number.setText(list_phone_numbers
							.get(position).getNumber());
				}
			}
		});
		edittextphone_number = findViewById(R.id.edittextphonenumber);
		edittextphone_number.setText("");
		edittextphone_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		// Starts hidden and appears only after the plate is saved.
		textviewupdate = findViewById(R.id.textviewupdate);
		textviewupdate.setVisibility(View.GONE);
		// Starting to type clears the row selection and hides delete, so delete only shows right
		// after a row tap.
		edittextphone_number.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				listviewstt_phone.setSelection(-1);
				btndeletephone_number.setVisibility(View.GONE);
				return false;
			}
		});
		// Fills list_phone_numbers from preferences, after the adapter was created above.
		loadInfo();

		textview_version = findViewById(R.id.textviewversiontitle);
		textview_version.setText("Phiên bản ứng dụng: 2.0");

		button_Zing = findViewById(R.id.radioButton_Zing);
		button_Nhaccuatui = findViewById(R.id.radioButton_Nhaccuatui);
		// Each radio handler checks its own button and writes its code straight away: 0 for this
		// one, 1 for the next.
		button_Zing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Zing.setChecked(true);
				appSettings.setMusicAppType(0);
			}
		});
		button_Nhaccuatui.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Nhaccuatui.setChecked(true);
				appSettings.setMusicAppType(1);
			}
		});
		// Any stored value other than 0 or 1 is treated as 0 and written back, so the preference
		// is normalised the first time this screen opens.
		int music_app_type = appSettings.getMusicAppType();
		if (music_app_type == 0) {
			button_Zing.setChecked(true);
		} else if (music_app_type == 1) {
			button_Nhaccuatui.setChecked(true);
		} else {
			button_Zing.setChecked(true);
			appSettings.setMusicAppType(0);
		}

		button_tivi_free = findViewById(R.id.radioButton_tivi_free);
		button_tivi_fpt = findViewById(R.id.radioButton_tivi_fpt);
		button_tivi_free.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_tivi_free.setChecked(true);
				appSettings.setTvPackage("mobile.zazu.vn.vtve");
			}
		});
		button_tivi_fpt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_tivi_fpt.setChecked(true);
				appSettings.setTvPackage("com.fplay.activity");
			}
		});
		// Only an exact match with the second package string checks the second button; any other
		// stored value, including an empty one, shows the first button without saving it.
		String tivi_pakage = appSettings.getTvPackage();
		if (tivi_pakage.compareTo("com.fplay.activity") == 0) {
			button_tivi_fpt.setChecked(true);
		} else {
			button_tivi_free.setChecked(true);
		}

		button_popup_yes = findViewById(R.id.radioButton_popup_yes);
		button_popup_no = findViewById(R.id.radioButton_popup_no);
		// The restart notice appears only when the click changes the stored value, because the old
		// value is read before the new one is saved; clicking the current choice again leaves it
		// hidden.
		button_popup_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_popup_yes.setChecked(true);
				if (appSettings.isPopupAllowed() == false)
					textview_warning_poup.setVisibility(View.VISIBLE);
				appSettings.setPopupAllowed(true);
			}
		});
		button_popup_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_popup_no.setChecked(true);
				if (appSettings.isPopupAllowed() == true)
					textview_warning_poup.setVisibility(View.VISIBLE);
				appSettings.setPopupAllowed(false);
			}
		});
		if (appSettings.isPopupAllowed()) {
			button_popup_yes.setChecked(true);
		} else {
			button_popup_no.setChecked(true);
		}

		button_floating_yes = findViewById(R.id.radioButton_floating_yes);
		button_floating_no = findViewById(R.id.radioButton_floating_no);
		button_floating_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_floating_yes.setChecked(true);
				appSettings.setFloatingEnabled(true);
			}
		});
		button_floating_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_floating_no.setChecked(true);
				appSettings.setFloatingEnabled(false);
			}
		});
		if (appSettings.isFloatingEnabled()) {
			button_floating_yes.setChecked(true);
		} else {
			button_floating_no.setChecked(true);
		}

		button_Google = findViewById(R.id.radioButton_Google);
		button_VietMap = findViewById(R.id.radioButton_VietMap);

		button_Navitel = findViewById(R.id.radioButton_Navitel);
		
		button_Dynamic = findViewById(R.id.radioButton_Dynamic);

		// The four buttons store codes 0, 2, 1 and 3 in the order they are wired here, not in
		// declaration order, so keep the restore chain below in step with these handlers.
		button_Google.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Google.setChecked(true);
				appSettings.setMapType(0);
			}
		});
		button_VietMap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_VietMap.setChecked(true);
				appSettings.setMapType(2);
			}
		});
		button_Navitel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Navitel.setChecked(true);
				appSettings.setMapType(1);
			}
		});
		button_Dynamic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				button_Dynamic.setChecked(true);
				appSettings.setMapType(3);
			}
		});
		// A stored code outside 0..3 checks the button for code 1 but does not save it.
		int map_type = appSettings.getMapType();
		if (map_type == 0) {
			button_Google.setChecked(true);
		} else if (map_type == 1) {
			button_Navitel.setChecked(true);
		} else if (map_type == 2) {
			button_VietMap.setChecked(true);
		} else if (map_type == 3) {
			button_Dynamic.setChecked(true);
		} else {
			button_Navitel.setChecked(true);
		}
		appslayout = findViewById(R.id.appsLayout);

		// SOSLayout is set to GONE here and in both branches of setPasswordLayoutVisible, so this
		// screen never shows it.
		SOSLayout = findViewById(R.id.SOSLayout);
		SOSLayout.setVisibility(View.GONE);
		
		bottomlayout = findViewById(R.id.bottomlayout);

		scrollviewbasicsettings = findViewById(R.id.scrollviewbasicsettings);
		scrollviewadvancesettings = findViewById(R.id.scrollviewadvancesettings);
		buttondefaultsetting = findViewById(R.id.buttonDefaultSetting);
		buttondefaultsetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showBasicTab();
			}
		});
		buttonadvancesetting = findViewById(R.id.buttonAdvanceSetting);
		buttonadvancesetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showAdvanceTab();
			}
		});
		// These visibilities are overridden when setPasswordLayoutVisible(true) runs later in
		// onCreate.
		appslayout.setVisibility(View.VISIBLE);
		SOSLayout.setVisibility(View.GONE);
		mTagContainerLayout = findViewById(R.id.tagcontainerLayout1);
		mTagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
			public void onSelectedTagDrag(int position, String text) {
			}

			public void onTagClick(int position, String text) {
			}

			public void onTagLongClick(int position, String text) {
			}

			public void onTagCrossClick(int position) {//点击最后小x
				// Both bounds are checked because the tag count and entries_key_word could differ.
				// The tag goes first, then the entry; the list is then saved, reloaded from
				// preferences and the tags rebuilt, so the view matches what was stored.
				if (position >= 0
						&& position < mTagContainerLayout.size()) {
					// Remove a tag.
					if (position < entries_key_word.size()) {
						mTagContainerLayout.removeTag(position);
						entries_key_word.remove(position);
						saveKeyWordCommands();
						loadKeyWordCommands();
						refreshKeyWordTags();
					}
				}
			}
		});
		// Shows the small cross on each tag that triggers onTagCrossClick.
		mTagContainerLayout.setEnableCross(true);
		btn_save_key_word = findViewById(R.id.btnKeywordSave);
		btn_save_key_word.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: non-empty text, then an app chosen (index 0 is the
				// placeholder), then no clash with a built-in label. Example: " Open Map " becomes
				// "open map" for the checks, and spinner index 3 targets app_infos entry 2.
				hideKeyboardAll();
				int position = spinner_custom_key_word_option
						.getSelectedIndex();
				String content = edittext_key_word.getText().toString()
						.toLowerCase().trim();
				if (content.length() > 0) {
					if (position > 0) {
						boolean exist = false;
						Iterator<CommandAction> itr = mainActivity.commandActions.iterator();
						
						while (itr.hasNext()) {
							CommandAction action = itr.next();
							String str = action.getLabel();
			                // The duplicate check compares the lowercased, trimmed input against
			                // each built-in command in mainActivity.commandActions, lowercased and
			                // trimmed the same way.
			                if(content.equals(str.toLowerCase().trim())) {
			                	exist = true;
			                	break;
			                }
						}
						if (exist == false) {
							CommandEntry new_command = new CommandEntry ();
							// The argument gets the app label and the handler the package name,
							// both from app_infos at position - 1; the phrase is stored as typed,
							// not lowercased or trimmed.
							new_command.setArgument(app_infos.get(position - 1).getReply());
							new_command.setPhrase(edittext_key_word.getText().toString());
							new_command.setHandler(app_infos.get(position - 1).getKeyword());
							entries_key_word.add(new_command);
							// Saved before the tags are rebuilt; unlike the cross-click path, the
							// list is not reloaded from preferences here.
							saveKeyWordCommands();
							refreshKeyWordTags();
						} else {
							Toast.makeText(mainActivity, "Lệnh của bạn đã trùng với lệnh mặc định của ứng dụng. Bạn hãy chọn lệnh khác.",
									Toast.LENGTH_SHORT).show();
						}
						
					} else {
						Toast.makeText(mainActivity, "Bạn chưa chọn ứng dụng tương ứng với lệnh của bạn.",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mainActivity, "Bạn chưa gõ nội dụng lệnh.",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		RelativeLayout main_setting_layout = findViewById(R.id.mainsettinglayout);
		
		// These views are bound after the listeners above refer to them, which works because those
		// listeners only run after onCreate returns.
		edittext_key_word = findViewById(R.id.edittextcustomkeyword);
		spinner_custom_key_word_option = findViewById(R.id.spinnecustomkeywordoption);
		main_layout_setting_password = findViewById(R.id.mainsettingpassowrdlayout);
		editext_setting_password = findViewById(R.id.edittextsettingpassword);
		btn_setting_password = findViewById(R.id.btnSettingPassword);

		textview_warning_poup = findViewById(R.id.textpoupwarning);
		textview_warning_poup.setText("Bạn cần thoát ứng dụng và mở lại");
		textview_warning_poup.setVisibility(View.GONE);
		
		textview_setting_password_message = findViewById(R.id.textviewsettingpassword);
		textview_setting_password_message.setText("");
		
		// The screen starts locked: only the password panel shows until the right password is
		// entered. appslayout, SOSLayout and bottomlayout must already be bound.
		setPasswordLayoutVisible(true);
		// Load first, then draw: loadKeyWordCommands replaces the list that refreshKeyWordTags
		// reads.
		loadKeyWordCommands();
		refreshKeyWordTags();

		showBasicTab();
		// The app spinners stay empty until this task finishes; their adapters and stored
		// selections are set in onPostExecute.
		new LoadAppsTask().execute();
		
		hideKeyboardAll();
		
		editext_setting_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	    		// Any of these four keyboard actions submits the password the same way as the
	    		// button; returning true consumes the action, and any other action falls through
	    		// to default handling.
	    		if (actionId == EditorInfo.IME_ACTION_DONE ||
	    		    actionId == EditorInfo.IME_ACTION_NEXT ||
	    		    actionId == EditorInfo.IME_ACTION_SEARCH ||
	    		    actionId == EditorInfo.IME_ACTION_SEND) {
	    			hideKeyboardAll();
    				String password = editext_setting_password.getText().toString();
    				if (password.length() > 0) {
    					// Compares with a fixed string. Success hides the panel and reveals the
    					// app settings and bottom bar; a new instance starts locked again because
    					// onCreate always shows the panel.
    					if (password.compareTo("6789") == 0) {
    						textview_setting_password_message.setText("Đăng nhập thành công!");
    						setPasswordLayoutVisible(false);
    					} else {
        					textview_setting_password_message.setText("Mật khẩu sai!");
    					}	    					
    				} else {
    					textview_setting_password_message.setText("Bạn chưa nhập mật khẩu!");
    				}
	    			return true;
	    		}
	    		return false;
	        }
	    });

		// Same check as the editor action above, so keep the two in step.
		btn_setting_password.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboardAll();
				String password = editext_setting_password.getText().toString();
				if (password.length() > 0) {
					if (password.compareTo("6789") == 0) {
						textview_setting_password_message.setText("Đăng nhập thành công!");
						setPasswordLayoutVisible(false);
					} else {
						textview_setting_password_message.setText("Mật khẩu sai!");
					}	    					
				} else {
					textview_setting_password_message.setText("Bạn chưa nhập mật khẩu!");
				}
			}
		});
	}

	/**
	 * true shows only the password panel; false hides it and shows the apps and bottom layouts.
	 * The SOS layout stays hidden either way.
	 */
	private void setPasswordLayoutVisible (boolean password_layout_visible) {
		if (password_layout_visible) {
			main_layout_setting_password.setVisibility(View.VISIBLE);
			
			appslayout.setVisibility(View.GONE);
			SOSLayout.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.GONE);
		} else {
			main_layout_setting_password.setVisibility(View.GONE);
			
			appslayout.setVisibility(View.VISIBLE);
			SOSLayout.setVisibility(View.GONE);
			bottomlayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Rebuilds every tag from the entry phrases, so after each call tag i matches entries_key_word
	 * entry i.
	 */
	private void refreshKeyWordTags() {
		List<String> tags = new ArrayList<String>();
		tags.addAll(new CommandCodec().extractPhrases(entries_key_word));
		mTagContainerLayout.removeAllTags();
		mTagContainerLayout.setTags(tags);
	}

	/**
	 * Serializes the entire list and overwrites the stored string; an empty list is written too.
	 */
	private void saveKeyWordCommands() {
		String str = new CommandCodec().serializeEntries(entries_key_word);
		appSettings.setCustomKeywords(str);
	}

	private void hideKeyboard(View v) {
		// The null check lets this run for a field that is not bound yet.
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	private void hideKeyboardAll() {
		hideKeyboard(editext_setting_password);
		hideKeyboard(editbiensoxe);
		hideKeyboard(edittextphone_number);
	}

	/**
	 * Replaces, rather than appends to, entries_key_word with whatever CommandCodec parses from
	 * the stored string.
	 */
	private void loadKeyWordCommands() {
		entries_key_word.clear();
		CommandCodec codec = new CommandCodec();
		entries_key_word.addAll(codec.parseEntries(appSettings.getCustomKeywords()));
	}

	/**
	 * Each time this screen stops, including when it is only covered by another activity, the main
	 * activity is asked to rebuild its UI through setupMainUi.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mainActivity.setupMainUi();
	}

	/**
	 * Lists launcher apps on a background thread, then builds the app pickers on the UI thread in
	 * onPostExecute.
	 */
	public class LoadAppsTask extends AsyncTask<String, Void, List<ParsedCommand>> {
		@Override
		protected List<ParsedCommand> doInBackground(String... args) {
			try {
				List<ParsedCommand> launcher_apps = new ArrayList<ParsedCommand>();
				final PackageManager pm = mainActivity.getPackageManager();
				Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				List<ResolveInfo> all = pm.queryIntentActivities(mainIntent, 0);
				for (ResolveInfo ri : all) {
					ApplicationInfo ai;
					String package_name = ri.activityInfo.packageName;
					ai = pm.getApplicationInfo(package_name,
							PackageManager.GET_META_DATA);
					String label = pm.getApplicationLabel(ai).toString();
					boolean find_exist = false;
					// Linear scan over the entries kept so far, matching on package name.
					for (int i = 0; i < launcher_apps.size(); i++) {
						if (package_name.equals(launcher_apps.get(i)
								.getKeyword())) {
							find_exist = true;
						}
					}
					if (find_exist == false) {
						ParsedCommand user_app = new ParsedCommand();
						user_app.setReply(label);
						user_app.setKeyword(package_name);
						launcher_apps.add(user_app);
					}
				}
				return launcher_apps;
			} catch (final Exception e) {
				e.printStackTrace();
			}
			// null tells onPostExecute that the query failed.
			return null;
		}

		@Override
		protected void onPostExecute(List<ParsedCommand> result) {
			// app_infos is cleared even on failure, and then no spinner gets an adapter.
			app_infos.clear();
			if (result != null) {
				app_infos.addAll(result);
				app_items_position.clear();
				app_items_position_no_help.clear();
				// Index 0 of each list is a placeholder, which is why every listener below
				// subtracts one. Example: with three apps the spinners hold four items, and
				// picking index 2 stores the package name of app_infos entry 1.
				app_items_position.add(new IconSpinnerItem(null, "Bỏ qua, không thiết lập"));
				app_items_position_no_help.add(new IconSpinnerItem(null, "Ứng dụng mặc định"));
				if (app_infos != null) {
					for (int index = 0; index < app_infos.size(); index++) {
						ParsedCommand item = app_infos.get(index);
						IconSpinnerItem app_item = new IconSpinnerItem(
								null, item.getReply());
						app_items_position.add(app_item);
						app_items_position_no_help.add(app_item);
					}
				}

				// Only the keyword save button reads this spinner's selection; its listener does
				// nothing.
				custom_key_word_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_custom_key_word_option);
				custom_key_word_option_spinnerAdapter.setItems(app_items_position);
				spinner_custom_key_word_option
						.setSpinnerAdapter(custom_key_word_option_spinnerAdapter);
				spinner_custom_key_word_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
							}
						});

				youtube_options.clear();
				youtube_options.add("Youtube Advanced");
				youtube_options.add("Youtube Google");
				spinner_youtube_option = findViewById(R.id.spinneryoutubeoption);
				youtube_option_spinnerAdapter = new DefaultSpinnerAdapter(spinner_youtube_option);
				youtube_option_spinnerAdapter.setItems(youtube_options);
				spinner_youtube_option
						.setSpinnerAdapter(youtube_option_spinnerAdapter);
				spinner_youtube_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
							@Override
							public void onItemSelected(int index,
									String item) {
								// The picked index itself is stored: 0 or 1 for the two entries
								// above.
								appSettings.setYoutubeOption(index);
							}
						});

				spinner_youtube_option.selectItemByIndex(appSettings.getYoutubeOption());

				spinner_camera_option = findViewById(R.id.spinnercameraoption);
				camera_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_camera_option);
				camera_option_spinnerAdapter
						.setItems(app_items_position);
				spinner_camera_option
						.setSpinnerAdapter(camera_option_spinnerAdapter);
				spinner_camera_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								// Index 0 stores the marker "na"; a higher index stores a package
								// name, and an index past the end of app_infos stores nothing.
								if (index == 0) {
									appSettings.setCameraApp("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setCameraApp(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});

				String app_camera_name = appSettings.getCameraApp();
				// The stored camera app is restored only when hidden functions are enabled. An
				// empty value selects nothing, "na" selects the placeholder, and a package name is
				// looked up through AppLauncher.
				if (app_camera_name.length() > 0 && appSettings.isHiddenFunctionsEnabled() == true) {
					if (app_camera_name.compareTo("na") == 0) {
						spinner_camera_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_camera_name);
						if (save_app.getKeyword().length() > 0) {
							// The +1 skips the placeholder entry at index 0. Nothing is selected
							// when findAppByPackage returns an empty package name.
							spinner_camera_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}


				// Same pattern as the camera spinner: the placeholder list, "na" at index 0, and a
				// restore only when hidden functions are on.
				spinner_tire_pressure_option = findViewById(R.id.spinnertirepressure);
				tire_pressure_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_tire_pressure_option);
				tire_pressure_option_spinnerAdapter
						.setItems(app_items_position);
				spinner_tire_pressure_option
						.setSpinnerAdapter(tire_pressure_option_spinnerAdapter);
				spinner_tire_pressure_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								if (index == 0) {
									appSettings.setTirePressureApp("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setTirePressureApp(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});

				String app_tire_pressure_name = appSettings.getTirePressureApp();
				if (app_tire_pressure_name.length() > 0 && appSettings.isHiddenFunctionsEnabled() == true) {
					if (app_tire_pressure_name.compareTo("na") == 0) {
						spinner_tire_pressure_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_tire_pressure_name);
						if (save_app.getKeyword().length() > 0) {
							spinner_tire_pressure_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}

				// Same pattern again for the left camera, with its own getter and setter.
				spinner_camera_left_option = findViewById(R.id.spinnercameraleoption);
				camera_left_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_camera_left_option);
				camera_left_option_spinnerAdapter
						.setItems(app_items_position);
				spinner_camera_left_option
						.setSpinnerAdapter(camera_left_option_spinnerAdapter);
				spinner_camera_left_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								if (index == 0) {
									appSettings.setCameraLeftApp("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setCameraLeftApp(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});

				String app_camera_left_name = appSettings.getCameraLeftApp();
				if (app_camera_left_name.length() > 0 && appSettings.isHiddenFunctionsEnabled() == true) {
					if (app_camera_left_name.compareTo("na") == 0) {
						spinner_camera_left_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_camera_left_name);
						if (save_app.getKeyword().length() > 0) {
							spinner_camera_left_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}

				// The TV and music pickers use the list with the other placeholder label, and they
				// restore their stored choice whether or not hidden functions are enabled.
				spinner_tivi_option = findViewById(R.id.spinnertivioption);
				tivi_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_tivi_option);
				tivi_option_spinnerAdapter.setItems(app_items_position_no_help);
				spinner_tivi_option
						.setSpinnerAdapter(tivi_option_spinnerAdapter);
				spinner_tivi_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								if (index == 0) {
									appSettings.setTvApp("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setTvApp(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});
				String app_tv_name = appSettings.getTvApp();
				if (app_tv_name.length() > 0) {
					if (app_tv_name.compareTo("na") == 0) {
						spinner_tivi_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_tv_name);
						if (save_app.getKeyword().length() > 0) {
							spinner_tivi_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}

				// Index 0 enables the timeout and index 1 disables it.
				speech_timeout_options.clear();
				speech_timeout_options.add("Có");
				speech_timeout_options.add("Không");

				speech_timeout_value_options.clear();
				speech_timeout_value_options.add("3 giây");
				speech_timeout_value_options.add("5 giây");
				speech_timeout_value_options.add("7 giây");
				speech_timeout_value_options.add("9 giây");
				speech_timeout_value_options.add("11 giây");
				speech_timeout_value_options.add("13 giây");

				speechtimeoutvaluelayout = findViewById(R.id.speechtimeoutvaluelayout);
				spinner_speech_timeout_value_option = findViewById(R.id.spinnerspeechtimeoutvalue);
				speech_timeout_value_option_spinnerAdapter = new DefaultSpinnerAdapter(spinner_speech_timeout_value_option);
				speech_timeout_value_option_spinnerAdapter
						.setItems(speech_timeout_value_options);

				spinner_speech_timeout_value_option
						.setSpinnerAdapter(speech_timeout_value_option_spinnerAdapter);
				// Maps stored seconds to a spinner index; a value not in the list, such as 4,
				// leaves index 0 (3 seconds) selected.
				int speech_timeout_value = appSettings.getSpeechTimeoutValue();
				int position_index = 0;
				if (speech_timeout_value == 3) {
					position_index = 0;
				} else if (speech_timeout_value == 5) {
					position_index = 1;
				} else if (speech_timeout_value == 7) {
					position_index = 2;
				} else if (speech_timeout_value == 9) {
					position_index = 3;
				} else if (speech_timeout_value == 11) {
					position_index = 4;
				} else if (speech_timeout_value == 13) {
					position_index = 5;
				}

				spinner_speech_timeout_value_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
							@Override
							public void onItemSelected(int index, String item) {
								// Inverse of the mapping above, seconds = 2 * index + 3: index 4
								// stores 11. An index outside 0..5 would store the default of 7.
								int speech_timeout_value = 7;
								if (index == 0) {
									speech_timeout_value = 3;
								} else if (index == 1) {
									speech_timeout_value = 5;
								} else if (index == 2) {
									speech_timeout_value = 7;
								} else if (index == 3) {
									speech_timeout_value = 9;
								} else if (index == 4) {
									speech_timeout_value = 11;
								} else if (index == 5) {
									speech_timeout_value = 13;
								}
								appSettings.setSpeechTimeoutValue(speech_timeout_value);
							}
						});
				spinner_speech_timeout_value_option
						.selectItemByIndex(position_index);

				spinner_speech_timeout_option = findViewById(R.id.spinnerspeechtimeout);
				speech_timeout_option_spinnerAdapter = new DefaultSpinnerAdapter(spinner_speech_timeout_option);
				speech_timeout_option_spinnerAdapter
						.setItems(speech_timeout_options);

				spinner_speech_timeout_option
						.setSpinnerAdapter(speech_timeout_option_spinnerAdapter);
				// Read before the listener is set; the restore below also sets the seconds
				// layout's visibility directly.
				boolean speech_to_text_timeout = appSettings.isSpeechTimeoutEnabled();
				spinner_speech_timeout_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<String>() {
							@Override
							public void onItemSelected(int index,
									String item) {
								// The seconds picker is shown only while the timeout is enabled.
								if (index == 0) {
									appSettings.setSpeechTimeoutEnabled(true);
									speechtimeoutvaluelayout
											.setVisibility(View.VISIBLE);
								} else {
									appSettings.setSpeechTimeoutEnabled(false);
									speechtimeoutvaluelayout
											.setVisibility(View.GONE);
								}
							}
						});
				if (speech_to_text_timeout == false) {
					spinner_speech_timeout_option.selectItemByIndex(1);
					speechtimeoutvaluelayout.setVisibility(View.GONE);
				} else {
					spinner_speech_timeout_option.selectItemByIndex(0);
					speechtimeoutvaluelayout.setVisibility(View.VISIBLE);
				}

				// The music picker follows the TV picker's pattern.
				spinner_music_option = findViewById(R.id.spinnermusicoption);
				music_option_spinnerAdapter = new IconSpinnerAdapter(spinner_music_option);
				music_option_spinnerAdapter.setItems(app_items_position_no_help);
				spinner_music_option
						.setSpinnerAdapter(music_option_spinnerAdapter);
				spinner_music_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								if (index == 0) {
									appSettings.setMusicApp("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setMusicApp(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});
				String app_music_name = appSettings.getMusicApp();
				if (app_music_name.length() > 0) {
					if (app_music_name.compareTo("na") == 0) {
						spinner_music_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_music_name);
						if (save_app.getKeyword().length() > 0) {
							spinner_music_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}
				//设置三六零全景
				spinner_camera_360_option = findViewById(R.id.spinnercamera360);
				// The 360-camera picker uses the same placeholder list and hidden-functions gate
				// as the camera picker.
				camera_360_option_spinnerAdapter = new IconSpinnerAdapter(
						spinner_camera_360_option);
				camera_360_option_spinnerAdapter
						.setItems(app_items_position);
				spinner_camera_360_option
						.setSpinnerAdapter(camera_360_option_spinnerAdapter);
				spinner_camera_360_option
						.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
							@Override
							public void onItemSelected(int index, IconSpinnerItem item) {
								if (index == 0) {
									appSettings.setCamera360App("na");
								} else {
									int app_infos_pos = index - 1;
									if (app_infos_pos >= 0
											&& app_infos_pos < app_infos.size()) {
										appSettings.setCamera360App(app_infos.get(app_infos_pos).getKeyword());
									}
								}
							}
						});
				String app_camera_360_name = appSettings.getCamera360App();
				if (app_camera_360_name.length() > 0 && appSettings.isHiddenFunctionsEnabled() == true) {
					if (app_camera_360_name.compareTo("na") == 0) {
						spinner_camera_360_option.selectItemByIndex(0);
					} else {
						ParsedCommand save_app = new AppLauncher(mainActivity).findAppByPackage(app_camera_360_name);
						if (save_app.getKeyword().length() > 0) {
							spinner_camera_360_option.selectItemByIndex(save_app.getPriority() + 1);
						}
					}
				}
			}
		}
	}

	// The check-update button also shows the update status text.
	public void setUpdateStatus(String text) {
		btn_check_update.setText(text);
	}
	
	/**
	 * Appends a comma after each number: "0901" and "0902" become "0901,0902,". An empty list
	 * stores an empty string.
	 */
	private void saveInfo() {
		Iterator<PhoneNumber> itr = list_phone_numbers.iterator();
		String phone_list = "";
		while (itr.hasNext()) {
			PhoneNumber number = itr.next();
			phone_list = phone_list + number.getNumber() + ",";
		}
		appSettings.setPhoneList(phone_list);
	}

	/**
	 * Splits on commas and skips empty parts; String.split drops trailing empties, so "0901,0902,"
	 * yields two numbers and "" yields none. phoneadapter must already exist.
	 */
	private void loadInfo() {
		list_phone_numbers.clear();
		String phone_list = appSettings.getPhoneList();
		String[] arr_phone_list = phone_list.split(",");
		for (int i = 0; i < arr_phone_list.length; i++) {
			if (arr_phone_list[i].length() > 0) {
				PhoneNumber p = new PhoneNumber();
				p.setNumber(arr_phone_list[i]);
				list_phone_numbers.add(p);
			}
		}
		phoneadapter.notifyDataSetChanged();
	}
	
	/**
	 * Highlights the basic tab button, clears the advanced button's background and shows only the
	 * basic scroll view; showAdvanceTab does the mirror image.
	 */
	private void showBasicTab() {
		buttonadvancesetting.setBackgroundResource(0);
		buttonadvancesetting.setTextColor(this.getResources().getColor(R.color.main_page_content_color));
		buttondefaultsetting.setBackgroundResource(R.drawable.edit_selected);
		buttondefaultsetting.setTextColor(this.getResources().getColor(R.color.main_page_content_color));
		scrollviewbasicsettings.setVisibility(View.VISIBLE);
		scrollviewadvancesettings.setVisibility(View.GONE);
	}

	private void showAdvanceTab() {
		buttondefaultsetting.setBackgroundResource(0);
		buttondefaultsetting.setTextColor(this.getResources().getColor(R.color.main_page_content_color));
		buttonadvancesetting.setBackgroundResource(R.drawable.edit_selected);
		buttonadvancesetting.setTextColor(this.getResources().getColor(R.color.main_page_content_color));
		scrollviewbasicsettings.setVisibility(View.GONE);
		scrollviewadvancesettings.setVisibility(View.VISIBLE);
	}

}
