package com.ci123.aspregnant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.BaseApplication;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

/**
 * 4-digit password screen. "from"="login" checks the stored password (extra "toHome" when Splash
 * opened it: Home starts on success); "set" takes a new password twice; "modify" asks the old one
 * first. Five wrong logins in a row record the lockout time and leave the app.
 */
public class PassWordModification extends BaseActivity {
	private SharedPreferences settings;
	private EditText goneet;
	private TextView tv;
	private ImageView[] ivdots = new ImageView[4];
	private String from;
	private boolean login;
	/** 0: old password (modify), 1: new password, 2: new password again. */
	private int step;
	private String first;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordmodification);
		settings = Tools.getSharedPreferences(this);
		from = getIntent().getStringExtra("from");
		login = "login".equals(from);
		step = "modify".equals(from) ? 0 : 1;

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackPressed();
					}
				});
		tv = (TextView) findViewById(R.id.tv);
		ivdots[0] = (ImageView) findViewById(R.id.ivdot1);
		ivdots[1] = (ImageView) findViewById(R.id.ivdot2);
		ivdots[2] = (ImageView) findViewById(R.id.ivdot3);
		ivdots[3] = (ImageView) findViewById(R.id.ivdot4);
		goneet = (EditText) findViewById(R.id.goneet);
		goneet.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < 4; i++) {
					ivdots[i].setImageResource(i < s.length() ? R.drawable.passworddot : R.drawable.passwordtextback);
				}
				if (s.length() == 4) {
					String pin = s.toString();
					s.clear();
					check(pin);
				}
			}
		});
		// A tap on the dots brings the keyboard back for the hidden EditText.
		findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goneet.requestFocus();
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(goneet, 0);
			}
		});
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		showPrompt();
	}

	void showPrompt() {
		if (login) {
			tv.setText("请输入密码");
		} else if (step == 0) {
			tv.setText("请输入原密码");
		} else if (step == 1) {
			tv.setText("请输入新密码");
		} else {
			tv.setText("请再次输入新密码");
		}
	}

	void check(String pin) {
		SharedPreferences.Editor editor = settings.edit();
		if (login) {
			if (pin.equals(settings.getString("password", null))) {
				editor.putInt("passwordErrorTimes", 0);
				editor.putLong("lastloginwithpassword", 0L);
				editor.commit();
				if (getIntent().getBooleanExtra("toHome", false)) {
					startActivity(new Intent(this, Home.class));
				}
				finish();
				return;
			}
			int times = settings.getInt("passwordErrorTimes", 0) + 1;
			if (times >= 5) {
				// Splash refuses entry for 5 minutes from this time.
				editor.putInt("passwordErrorTimes", 0);
				editor.putLong("lastloginwithpassword", System.currentTimeMillis());
				editor.commit();
				Toast.makeText(this, "连续五次输入的密码错误，请5分钟之后再次登录.", Toast.LENGTH_SHORT).show();
				exit();
				return;
			}
			editor.putInt("passwordErrorTimes", times);
			editor.commit();
			Toast.makeText(this, "密码错误，还可以输入" + (5 - times) + "次", Toast.LENGTH_SHORT).show();
		} else if (step == 0) {
			if (pin.equals(settings.getString("password", null))) {
				step = 1;
			} else {
				Toast.makeText(this, "原密码错误", Toast.LENGTH_SHORT).show();
			}
		} else if (step == 1) {
			first = pin;
			step = 2;
		} else if (pin.equals(first)) {
			editor.putString("password", pin);
			editor.commit();
			Toast.makeText(this, "密码设置成功", Toast.LENGTH_SHORT).show();
			setResult(RESULT_OK);
			finish();
			return;
		} else {
			Toast.makeText(this, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
			step = 1;
		}
		showPrompt();
	}

	@Override
	public void onResume() {
		// The login screen is itself the password gate: BaseActivity must not open another one.
		if (login) {
			((BaseApplication) getApplication()).setAlive(true);
		}
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// Back from the login screen leaves the app instead of uncovering the screen below.
		if (login) {
			exit();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void doGesture() {
		super.doGesture();
		if (!login) {
			finish();
		}
	}
}
