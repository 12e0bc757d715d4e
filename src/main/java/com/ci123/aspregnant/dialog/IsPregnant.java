/*
 * Shows a small centered popup built from the ispregnant layout and sized to its content. Its two
 * buttons both just close it, and tapping outside cancels it. The cancel hook does nothing extra,
 * so every way out simply closes the dialog.
 */
package com.ci123.aspregnant.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.ci123.aspregnant.R;

public class IsPregnant extends Dialog implements android.content.DialogInterface.OnCancelListener {

	/**
	 * The theme id goes straight to Dialog and picks the window style.
	 */
	public IsPregnant(Context context,int theme) {
		super(context,theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ispregnant);
		setCanceledOnTouchOutside(true);
		// Cancelling, by back or a tap outside, reaches the empty onCancel below, so it has no
		// side effects.
		setOnCancelListener(IsPregnant.this);
		Window mWindow = getWindow();
		mWindow.setGravity(Gravity.CENTER);
		mWindow.setWindowAnimations(R.style.dialoganim);
		mWindow.setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// Both buttons call dismiss rather than cancel, so neither one goes through onCancel.
		TextView bt0 = (TextView)findViewById(R.id.exitBtn0);
		bt0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView bt1 = (TextView)findViewById(R.id.exitBtn1);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}

}
