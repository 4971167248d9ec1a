package io.vov.zyj.api.control;

import android.os.AsyncTask;
import android.widget.TextView;

import com.dalrafen.tv.http.HttpUtil;

import io.vov.vitamio.demo.R;

/**
 * Fetches the programme guide of a channel, TVAppConfig.programUrl followed by the channel's guide
 * id, and shows its text in the given TextView; "no programme" when nothing comes back. A task
 * cancelled before it ends leaves the TextView alone.
 */
public class ProgramTask extends AsyncTask<String, Void, String> {

	private TextView programText;

	public ProgramTask(TextView programText) {
		this.programText = programText;
	}

	@Override
	protected String doInBackground(String... programPath) {
		return HttpUtil.GetHttpString(TVAppConfig.programUrl + programPath[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null && result.trim().length() > 0)
			programText.setText(result.trim());
		else
			programText.setText(programText.getContext().getString(R.string.have_no_program));
	}
}
