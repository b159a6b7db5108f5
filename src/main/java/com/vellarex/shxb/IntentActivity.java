/*
 * Collects a user's choices of school, area, city and profession. Each of the four rows opens
 * IntentSelectActivity with a type extra under request code 1003. The result carries a JSON array
 * string in "data" and echoes the type, and onActivityResult joins the selected names with commas
 * into the matching TextView. The right navbar button just closes the activity.
 */
package com.vellarex.shxb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntentActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intent);
		TextView title = (TextView)findViewById(R.id.navbar_top_title);
		title.setText(getString(R.string.intent_title));
		TextView navbar_right = (TextView)findViewById(R.id.navbar_text_right);
		navbar_right.setText(getString(R.string.confirm));
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_school:
			intent = new Intent(this, IntentSelectActivity.class);
			intent.putExtra("type", IntentSelectActivity.TYPE_SCHOOL);
			break;
		case R.id.layout_area:
			intent = new Intent(this, IntentSelectActivity.class);
			intent.putExtra("type", IntentSelectActivity.TYPE_AREA);
			break;
		case R.id.layout_city:
			intent = new Intent(this, IntentSelectActivity.class);
			intent.putExtra("type", IntentSelectActivity.TYPE_CITY);
			break;
		case R.id.layout_pro:
			intent = new Intent(this, IntentSelectActivity.class);
			intent.putExtra("type", IntentSelectActivity.TYPE_PROFESSTION);
			break;
		case R.id.navbar_text_right:
			finish();
			break;
		default:
			break;
		}
		// Only the four row ids set intent; the navbar button and unknown ids leave it null, so
		// nothing is started.
		if(intent != null)
			startActivityForResult(intent, 1003);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored.
		if(resultCode != RESULT_OK || resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		case 1003:
			if(data == null)
				return;
			JSONArray selects = null;
			try {
				// A missing or malformed "data" extra lands in the catch and becomes an empty
				// array, leaving str empty so the target field is cleared.
				selects = new JSONArray(data.getStringExtra("data"));
			} catch (Exception e) {
				selects = new JSONArray();
				e.printStackTrace();
			}
			if(selects == null)
				return;
			String str = "";
			JSONObject select;
			if(selects.length()>0){
				for (int i=0; i<selects.length(); i++) {
					// Entries that are not JSON objects are skipped and add no name.
					if((select = selects.optJSONObject(i)) == null)
						continue;
					str += select.optString("name")+",";
				}
				// Drops the trailing comma: names "A" and "B" build "A,B," and become "A,B".
				str = str.substring(0,str.lastIndexOf(","));
			}
			// The type echoed back by the selector picks the field; a type matching no case
			// changes nothing.
			switch (data.getIntExtra("type", 0)) {
			case IntentSelectActivity.TYPE_AREA:
				TextView textArea = (TextView)findViewById(R.id.text_area);
				textArea.setText(str);
				break;
			case IntentSelectActivity.TYPE_CITY:
				TextView textCity = (TextView)findViewById(R.id.text_city);
				textCity.setText(str);
				break;
			case IntentSelectActivity.TYPE_PROFESSTION:
				TextView textPro = (TextView)findViewById(R.id.text_pro);
				textPro.setText(str);
				break;
			case IntentSelectActivity.TYPE_SCHOOL:
				TextView textSchool = (TextView)findViewById(R.id.text_school);
				textSchool.setText(str);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}
}
