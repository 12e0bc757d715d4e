package com.ci123.aspregnant.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ci123.aspregnant.BaseActivity;
import com.ci123.aspregnant.R;
import com.ci123.aspregnant.Tools;

import me.imid.view.SwitchButton;

/**
 * Password lock settings. Turning the switch on first sets a password through
 * PassWordModification and stores switchButtonOfPassWord=true only once it is saved; turning it
 * off stores false. The modification row changes the password (old one first).
 */
public class PassWordSet extends BaseActivity {
	private static final int REQUEST_SET = 1;
	private SharedPreferences settings;
	private SwitchButton switchBtn;
	private RelativeLayout modification;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passwordset);
		settings = Tools.getSharedPreferences(this);

		((RelativeLayout) findViewById(R.id.back))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						PassWordSet.this.finish();
					}
				});
		modification = (RelativeLayout) findViewById(R.id.modification);
		modification.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PassWordSet.this, PassWordModification.class);
				intent.putExtra("from", "modify");
				startActivity(intent);
			}
		});
		switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
		// Checked before the listener is set, so showing the stored state writes nothing.
		switchBtn.setChecked(settings.getBoolean("switchButtonOfPassWord", false));
		modification.setVisibility(switchBtn.isChecked() ? View.VISIBLE : View.GONE);
		switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Intent intent = new Intent(PassWordSet.this, PassWordModification.class);
					intent.putExtra("from", "set");
					startActivityForResult(intent, REQUEST_SET);
				} else {
					settings.edit().putBoolean("switchButtonOfPassWord", false).commit();
					modification.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SET) {
			if (resultCode == RESULT_OK) {
				settings.edit().putBoolean("switchButtonOfPassWord", true).commit();
				modification.setVisibility(View.VISIBLE);
			} else {
				// No password was saved: the lock stays off.
				switchBtn.setChecked(false);
			}
		}
	}

	@Override
	public void doGesture() {
		super.doGesture();
		finish();
	}
}
