/*
 * Shows a text entry screen for the native game and hands the typed text back through
 * EnterGame.AppKeypadResult. onCreate reads the title, initial text, length limit and mode letter
 * from the first entry of EnterGame.mKeypadParamParser and configures the EditText to match. The
 * confirm button, Enter, the IME done action and the back key each report a result, hide the soft
 * keyboard, clear EnterGame.mIsInnerActivityOn and finish. That cleared flag is what keeps later
 * events from reporting a second time. Pausing forwards to the main activity and closes this
 * screen.
 */
package com.prilevio.EnterCity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EnterKeyboard extends Activity implements android.view.View.OnClickListener {

	// view
	TextView titleView = null;
	EditText editText = null;
	Button confirmButton = null;
	boolean multiLine = false;
	boolean actionDone = false;
	InputMethodManager inputMethodManager = null;
	LinearLayout rootLayout = null;
	
	
	/**
	 * Mode 1 yields an empty string and is used on the cancel paths (back key, pause); any other
	 * mode returns the current text and is used on the confirm paths.
	 */
	final String getInputText(int mode)
	{
		return (mode == 1) ? "" : editText.getText().toString();
	}
	
	/**
	 * The root layout also routes its clicks here, but only the confirm button's id passes this
	 * check, so tapping elsewhere does nothing.
	 */
	public void onClick(View view) {
		
		if (ResourceMan.getViewId(EnterGame.mMyActivity, "enterEditBtn") == view.getId()) {
			
			inputMethodManager.hideSoftInputFromWindow(
					editText.getWindowToken(), 0);
			EnterGame.AppKeypadResult(this.getInputText(2));
			EnterGame.mIsInnerActivityOn = false;
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// for layout
		setContentView(ResourceMan.getLayoutId(EnterGame.mMyActivity, "enterkeyboard"));
		editText = (EditText) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "enterEditText"));
		this.titleView = (TextView) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "enterTextView") );
		this.confirmButton = (Button) this
				.findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "enterEditBtn"));
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		rootLayout = (LinearLayout) findViewById(ResourceMan.getViewId(EnterGame.mMyActivity, "linearLayout1"));
		
		// for listener
		rootLayout.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);

		// initialize
		this.titleView.setText(EnterGame.mKeypadParamParser.getFirst().getName());
		this.editText.setText(EnterGame.mKeypadParamParser.getFirst().getValue());
		// Caps input at the length the parser supplies through getType().
		this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EnterGame.mKeypadParamParser.getFirst().getType())});
		this.multiLine = false;
		// The confirm button stays hidden unless mode "m" is chosen; an unknown mode letter
		// matches no branch below and keeps the layout's own input type.
		this.confirmButton.setVisibility(View.GONE);
		// Normal Mode "s" (Str Single Line)
		if(EnterGame.mKeypadParamParser.getFirst().getExtra().equals("s")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
		} 
		// Multi Line Mode "m" (Str MultiLine)
		else if(EnterGame.mKeypadParamParser.getFirst().getExtra().equals("m")) {
			// Multi-line mode needs the visible confirm button because Enter inserts a newline
			// here instead of submitting.
			this.multiLine = true;
			this.confirmButton.setVisibility(View.VISIBLE);
			editText.setMaxLines(Integer.MAX_VALUE);
			editText.setSingleLine(false);
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setHorizontallyScrolling(false);

			// Email Mode "e" (Str Email)
		} else if(EnterGame.mKeypadParamParser.getFirst().getExtra().equals("e")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
		
			// Number Mode "n" (Int)
		} else if(EnterGame.mKeypadParamParser.getFirst().getExtra().equals("n")) {
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);

			// Password Mode "p" (Password)
		} else if(EnterGame.mKeypadParamParser.getFirst().getExtra().equals("p")) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
			PasswordTransformationMethod passwordTransformationMethod = new PasswordTransformationMethod();
			editText.setTransformationMethod(passwordTransformationMethod);
		}

		// when keypress BACK KEY or ENTER KEY
		editText.setOnKeyListener(new View.OnKeyListener() {
			// Once any close path has cleared the flag, later key events get default handling, so
			// a back ACTION_UP following an already handled ACTION_DOWN does not report again.
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				// if the keyboard is not open, then do nothing
				if(!EnterGame.mIsInnerActivityOn)
					return false;
				
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					
					// if user press enter
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						
						// Returning false lets the EditText insert the newline itself.
						if(multiLine) {
							return false;
							
						} else {
							inputMethodManager.hideSoftInputFromWindow(
									editText.getWindowToken(), 0);
							
							// do the result action
							EnterGame.AppKeypadResult(getInputText(2));
							
							// mark the keyboard as closed
							EnterGame.mIsInnerActivityOn = false;
							
							finish();
							return true;
						}

					// if user press back
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {

						inputMethodManager.hideSoftInputFromWindow(editText
								.getWindowToken(), 0);
						
						// do the result action
						EnterGame.AppKeypadResult(getInputText(1));
						
						// mark the keyboard as closed
						EnterGame.mIsInnerActivityOn = false;
						
						finish();
						return true;
					}

				} else if (event.getAction() == KeyEvent.ACTION_UP) {
					
					// Back is also handled on release; the flag check above keeps a press that was
					// already reported from reporting again here.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						inputMethodManager.hideSoftInputFromWindow(editText
								.getWindowToken(), 0);
						
						// do the result action
						EnterGame.AppKeypadResult(getInputText(1));
						
						// mark the keyboard as closed
						EnterGame.mIsInnerActivityOn = false;
						
						finish();
						return true;
					}
				}
				return false;
			}
		});

		// when the IME done action is performed
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// actionDone blocks a second report if the IME fires done again before the
				// activity has finished; onResume resets it.
				if(!actionDone)
				{
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						
						actionDone = true;
						Log.i("JNILOG", "Keyboard Action Done.");
						
						inputMethodManager.hideSoftInputFromWindow(
								editText.getWindowToken(), 0);
						EnterGame.AppKeypadResult(getInputText(2));
						EnterGame.mIsInnerActivityOn = false;
						finish();
					}
				}
				return false;
			}
		});

		// force the keyboard show
		editText.setFocusable(true);
		editText.requestFocus();
		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				inputMethodManager.showSoftInput(editText,
						InputMethodManager.SHOW_FORCED);
			}
		};
		// Posting with zero delay defers showSoftInput until onCreate has returned and the current
		// message is done, instead of calling it while the view is still being set up.
		handler.postDelayed(r, 0);

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		return super.onCreateDialog(id, args);
	}
	
	
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onPause() {
    	
    	// report an empty result when the screen closes without one having been sent
    	if (EnterGame.mIsInnerActivityOn)
    	{
    		EnterGame.AppKeypadResult(getInputText(1));
    	}
    	// pause the game
		if (EnterGame.getMediaPlayer() != null)
		{
			EnterGame.getMediaPlayer().PauseGame();
		}
		// The flag is still set here only if no close path ran; then the main activity is paused
		// too and mIsOuterActivityOn is set. The empty result has already been sent above.
		if(EnterGame.mIsInnerActivityOn)
		{
			EnterGame.mIsOuterActivityOn = true;
			EnterGame.mMyActivity.onPause();
		}
		// The screen finishes on every pause, so leaving the app abandons the entry with the empty
		// result. The flag itself is cleared later, in onStop.
		finish();
        super.onPause();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    
    @Override
    protected void onResume() {

		// Resets the done guard so a done action can report again, and reapplies the done IME
		// option for every mode.
		actionDone = false;
		editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI|EditorInfo.IME_ACTION_DONE);
        
    	// resume the game
		if (EnterGame.mIsInnerActivityOn)
		{
			// Undoes what onPause did to the main activity, but only while this screen is still
			// the active input.
			EnterGame.mIsOuterActivityOn = false;
			EnterGame.mMyActivity.onResume();
		}
		
        super.onResume();
    }
    
    @Override
    protected void onStart() {
        super.onStart();   
    }
    
    @Override
    protected void onStop() {
    	// Ensures the flag is false once the screen is no longer visible, including after onPause
    	// sent the empty result without clearing it.
    	EnterGame.mIsInnerActivityOn = false;
        super.onStop();
    }
}
