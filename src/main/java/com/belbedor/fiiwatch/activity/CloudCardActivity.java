/*
 * Shows the cloud cards stored locally that have not yet expired, and lets the user push cards to
 * the watch. showCards reads the card table, converts the cursor to JSON and builds one two-line
 * row per card. It runs at creation and again after every sync outcome, so the list reflects what
 * the sync left stored. A sync repeats syncCardToDevice while the callback reports a partial
 * result. The loading dialog closes only on the final success or on a failure.
 */
package com.belbedor.fiiwatch.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belbedor.fiiwatch.R;
import com.belbedor.fiiwatch.service.FiiWatchService;
import com.belbedor.fiiwatch.util.ToastUtil;
import com.yunos.lifecard.cardrouter.CardManager;
import com.yunos.lifecard.inter.LifeCardInterConst;
import com.yunos.lifecard.inter.LifeCardInterUtil;
import com.yunos.lifecard.model.LifeCardInfo;
import com.yunos.lifecard.storage.CardDBAdapter;
import com.yunos.lifecard.storage.LifeCardField;
import com.yunos.wear.sdk.datacenter.callback.SyncCardCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sample.widget.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片: the cloud cards kept in the card table that have not expired (title and content text of
 * each). The title's right button syncs the cards from the cloud to the watch (CardManager).
 */
public class CloudCardActivity extends FiiBaseActivity implements View.OnClickListener, SyncCardCallback {

	private TitleBarView mTitleBarView;
	private ListView cardListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cloud_card);
		mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
		cardListView = (ListView) findViewById(R.id.card_listview);
		cardListView.setEmptyView(findViewById(R.id.card_empty_textview));
		mTitleBarView.setCommonTitle(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBarView.setTitleText(R.string.cloud_card);
		mTitleBarView.setBtnLeft(R.drawable.ic_arrow_back, R.string.my_watch);
		mTitleBarView.setBtnRightText(R.string.syn);
		mTitleBarView.setBtnLeftOnclickListener(this);
		mTitleBarView.setBtnRightOnclickListener(this);
		showCards();
	}

	/**
	 * Any exception, whether from the database, the cursor conversion or a content field that is
	 * not JSON, is printed. The list then shows the rows built so far, possibly none, in which
	 * case the empty view appears.
	 */
	private void showCards() {
		List<String> cards = new ArrayList<String>();
		try {
			// The filter keeps cards whose gmtexpired is later than now in milliseconds, so a card
			// expiring at exactly this instant is left out.
			Cursor cursor = LifeCardInfo.query(CardDBAdapter.instance(this).open(), null,
					LifeCardField.gmtexpired.name() + " > ?",
					new String[] { String.valueOf(System.currentTimeMillis()) }, null, 0);
			JSONArray array = LifeCardInterUtil.cursor2json(cursor);
			// The cursor is closed as soon as its rows are in the JSON array, before the rows are
			// read.
			if (cursor != null) {
				cursor.close();
			}
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject card = array.getJSONObject(i);
				// The content column holds a JSON string, parsed a second time to read "text". A
				// missing text gives an empty second line. Empty or non-JSON content throws and
				// ends the loop, which drops this card and every later one.
				cards.add(card.optString(LifeCardInterConst.title) + "\n"
						+ new JSONObject(card.optString(LifeCardInterConst.content)).optString("text"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cardListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cards));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.title_btn_right:
			// The connection is checked before the loading dialog opens, so the dialog appears
			// only when a sync actually starts.
			if (FiiWatchService.getInstance(this).getCurBluStatus() == FiiWatchService.BluStatus.Connected) {
				loadingTwoStyle(false, -1);
				CardManager.instance().syncCardToDevice(true, this);
			} else {
				ToastUtil.makeTextShow(this, R.string.my_watch_is_not_connected);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSyncCardSuccess(int code) {
		// SUCCESS_PARTLY comes from SyncCardCallback. The loading dialog stays up across the
		// repeated requests.
		if (code == SUCCESS_PARTLY) {
			// More cards remain: ask for the next part.
			CardManager.instance().syncCardToDevice(true, this);
			return;
		}
		// On final success the dialog closes and the table is read again, so the list matches the
		// cards now stored.
		dismissTwoStyleLoading();
		ToastUtil.makeTextShow(this, R.string.syn_card_success);
		showCards();
	}

	@Override
	public void onSyncCardFailed(int code) {
		// A failure also re-reads the table, because a partial sync may already have changed it.
		dismissTwoStyleLoading();
		ToastUtil.makeTextShow(this, R.string.syn_card_error);
		showCards();
	}
}
