package com.alnora.gwfttx;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnora.gwfttx.forshare.ShareClient;
import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Feedback form: the text is posted as JSON to the tour server, as the app's other posts are.
 */
public class UserBackActivity extends Activity {

	private EditText et_userback;
	private Button btn_userback_send;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userbackactivity);
		setTitle(R.string.screens_userback_title);

		et_userback = (EditText) findViewById(R.id.et_userback);
		btn_userback_send = (Button) findViewById(R.id.btn_userback_send);
		btn_userback_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = et_userback.getText().toString().trim();
				if (text.length() > 0) {
					btn_userback_send.setEnabled(false);
					send(text);
				}
			}
		});
	}

	private void send(String text) {
		Map<String, String> info = new HashMap<String, String>();
		info.put("packagename", getPackageName());
		info.put("mobileid", MyApp.getInstance().getDeviceId_2());
		info.put("model", Build.MODEL);
		info.put("context", text);
		final String json = new Gson().toJson(info);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = ShareClient.SetIndex("http://" + DefinitionAdv.TOUR_SERVER + "/digest/userback", json);
				final boolean sent = result.indexOf("true") != -1;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (sent) {
							Toast.makeText(UserBackActivity.this, R.string.screens_userback_sent, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(UserBackActivity.this, R.string.failinternet, Toast.LENGTH_SHORT).show();
							btn_userback_send.setEnabled(true);
						}
					}
				});
			}
		}).start();
	}
}
