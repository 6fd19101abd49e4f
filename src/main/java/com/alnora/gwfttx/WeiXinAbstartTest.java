package com.alnora.gwfttx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alnora.gwfttx.happytour.utils.DefinitionAdv;
import com.alnora.gwfttx.pulltorefresh.Havasaveded;
import com.alnora.gwfttx.pulltorefresh.WebActivity;
import com.alnora.gwfttx.pulltorefresh.WebToShowSave;

/**
 * The saved articles (the index file under WEIXINABATRACTSAVE_PATH): a tap opens the article with
 * its favourite button (WebActivity), a long tap opens it with its delete button (WebToShowSave).
 */
public class WeiXinAbstartTest extends Activity {

	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixinabstarttest);
		setTitle(getIntent().getStringExtra("title"));

		ListView lv_articles = (ListView) findViewById(R.id.lv_articles);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		lv_articles.setAdapter(adapter);
		lv_articles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeiXinAbstartTest.this, WebActivity.class);
				intent.putExtra("information", Havasaveded.getInstance().getSaveDetailed(position));
				startActivity(intent);
			}
		});
		lv_articles.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeiXinAbstartTest.this, WebToShowSave.class);
				intent.putExtra("poi", position);
				intent.putExtra("indexpath", DefinitionAdv.WEIXINABATRACTSAVE_PATH
						+ DefinitionAdv.WEIXINABATRACTSAVE_Name);
				startActivity(intent);
				return true;
			}
		});
	}

	// Refreshed on every return, as the two article pages may have changed the list.
	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		Havasaveded saved = Havasaveded.getInstance();
		for (int i = 0; i < saved.getmSaveDetailedSize(); i++) {
			adapter.add(saved.getSaveDetailed(i).getTitle());
		}
		adapter.notifyDataSetChanged();
	}
}
