/*
 * Edits the connection values held in StreamData. The fields open with the current values. Save
 * checks that address and port are not blank, then copies all five values back and puts them as a
 * new first record of the history list. It then rewrites the history file with the whole list and
 * finishes with RESULT_OK.
 */
package com.welriVio;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welriVio.History.HistoryRec;
import com.welriVio.History.WriteXML;
import com.welriVio.MESourceLayer.StreamData;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits the connection values; Save keeps them in StreamData and as the first record of the
 * history file.
 */
public class AndroidV2Settings extends Activity {
	private EditText mAddress;
	private EditText mPort;
	private EditText mUser;
	private EditText mPassword;
	private EditText mShowName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		mAddress = (EditText) findViewById(R.id.address);
		mPort = (EditText) findViewById(R.id.port);
		mUser = (EditText) findViewById(R.id.user);
		mPassword = (EditText) findViewById(R.id.password);
		mShowName = (EditText) findViewById(R.id.showname);
		mAddress.setText(StreamData.ADDRESS);
		mPort.setText(StreamData.PORT);
		mUser.setText(StreamData.USERID);
		mPassword.setText(StreamData.PASSWORD);
		mShowName.setText(StreamData.SHOWNAME);

		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String address = mAddress.getText().toString().trim();
				String port = mPort.getText().toString().trim();
				// A blank address or port only shows a toast and keeps the screen open, so nothing
				// in StreamData or in the file changes.
				if (address.length() == 0 || port.length() == 0) {
					Toast.makeText(AndroidV2Settings.this, R.string.emptyaddress, Toast.LENGTH_SHORT).show();
					return;
				}
				StreamData.ADDRESS = address;
				StreamData.PORT = port;
				StreamData.USERID = mUser.getText().toString();
				StreamData.PASSWORD = mPassword.getText().toString();
				StreamData.SHOWNAME = mShowName.getText().toString();
				// Index 0 keeps the list newest first; each save adds a record, even one equal to
				// an earlier one.
				StreamData.myHistoryRecList.add(0, new HistoryRec(StreamData.ADDRESS, StreamData.PORT,
						StreamData.USERID, StreamData.PASSWORD, StreamData.SHOWNAME));
				try {
					// The file is rewritten from the start with every record, not appended to.
					FileOutputStream out = new FileOutputStream(StreamData.RecordXmlname);
					WriteXML.WriteinXML(out, StreamData.myHistoryRecList);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
